/*
 * Shows a fixed list of acknowledgements in a RecyclerView, built from two parallel string-array
 * resources, one of titles and one of links. The constructor fills the list at once. Each row
 * shows a title with its link underneath and hides its divider. A tap hands that row's entry to
 * the caller's AdapterInterface.onOpen. onCreateViewHolder only ever creates ViewHolderItem, and
 * onBindViewHolder relies on that when it casts.
 */
package ua.selvevel.qibla.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.struct.str_acknowledgement;

public class AdapterAcknowledgement extends RecyclerView.Adapter<AdapterAcknowledgement.ViewHolder> {
    /**
     * Rebuilt by generateList; getItemCount treats null as an empty list.
     */
    private List<str_acknowledgement> items;
    private Context context;

    private AdapterInterface adapterInterface;

    public AdapterAcknowledgement(Activity context, AdapterInterface adapterInterface){
        this.context = context;
        this.adapterInterface = adapterInterface;

        generateList();
    }

    /**
     * Entries are paired by index, so the link array needs at least as many entries as the title
     * array, and any extra links are ignored. For example, 3 titles and 3 links give 3 rows.
     */
    public void generateList() {
        if (items != null)
            items.clear();

        items = new ArrayList<>();

        String[] title = context.getResources().getStringArray(R.array.acknowlegement_title);
        String[] link = context.getResources().getStringArray(R.array.acknowlegement_link);

        for (int i = 0; i < title.length; i++)
            items.add(new str_acknowledgement(title[i], link[i]));

        // When the constructor calls this, no observer is registered yet. Later calls make an
        // attached RecyclerView rebind every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final str_acknowledgement item = items.get(position);

        // The cast holds because onCreateViewHolder creates only ViewHolderItem instances.
        ViewHolderItem viewHolderItem = ((ViewHolderItem) holder);

        holder.title.setText(item.getTitle());
        viewHolderItem.subtitle.setText(item.getLink());
        // The listener captures the item bound at this moment. Rebinding the holder to another
        // position replaces the listener, so a tap always reports the row currently shown.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onOpen(item);
            }
        });
        // The divider is hidden for every row, whatever its position.
        holder.divider.setVisibility(View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_acknowledgement_item, parent, false);
        return (new ViewHolderItem(view));
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    public interface AdapterInterface{
        void onOpen(str_acknowledgement item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout divider;
        LinearLayout layout;
        TextView title;

        public ViewHolder(View view) {
            super(view);

            layout = view.findViewById(R.id.ITEM_LAYOUT);
            divider = view.findViewById(R.id.ITEM_DIVIDER);

            title = view.findViewById(R.id.ITEM_TITLE);
        }
    }

    public class ViewHolderItem extends ViewHolder {
        TextView subtitle;

        public ViewHolderItem(View view) {
            super(view);

            subtitle = view.findViewById(R.id.ITEM_SUB);
        }

    }

}
