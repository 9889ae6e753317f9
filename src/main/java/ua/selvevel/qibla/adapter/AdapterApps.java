/*
 * Lists recommended apps and can add one trailing "loading" row. The caller supplies the list, and
 * updateList swaps it out later. setLoading toggles the extra row. getItemCount, getItemViewType
 * and onCreateViewHolder agree that the loading row sits at position items.size().
 * onBindViewHolder skips that row and fills app rows with an icon loaded through Glide, the name,
 * the description and a star rating. Taps go to AdapterInterface.onClick.
 */
package ua.selvevel.qibla.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.struct.str_struct_app;

public class AdapterApps extends RecyclerView.Adapter<AdapterApps.ViewHolder> {
    private List<str_struct_app> items;
    private AppCompatActivity context;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private AdapterInterface adapterInterface;
    /**
     * Starts true, so before any list arrives the adapter shows a single loading row (count 0 +
     * 1).
     */
    private boolean isLoading = true;

    public AdapterApps(AppCompatActivity context, List<str_struct_app> items, AdapterInterface adapterInterface){
        this.context = context;
        this.items = items;

        this.adapterInterface = adapterInterface;
    }

    /**
     * The list is replaced without being copied, so later changes the caller makes to it show up
     * on the next rebind.
     */
    public void updateList(List<str_struct_app> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading){
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 5 apps while loading, there are 6 rows: positions 0–4 are apps and position 5 is
        // the loading row. With loading off, there are only the 5 app rows.
        return (items == null ? 0 : items.size()) + (isLoading ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The loading row has no data. Returning here also keeps items.get from being called with
        // an index equal to the list size.
        if (holder.getItemViewType() == TYPE_LOADING)
            return;


        final str_struct_app item = items.get(position);

        final ViewHolderApp viewHolderApp = (ViewHolderApp) holder;

        // Shows the launcher icon as a placeholder until the image at the item's URI loads, then
        // fits the image inside the view without cropping.
        Glide.with(context)
                .load(Uri.parse(item.getImage()))
                .apply(RequestOptions.centerInsideTransform())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_comat))
                .into(viewHolderApp.icon);

        viewHolderApp.title.setText(item.getName());
        viewHolderApp.description.setText(item.getDescription());
        // The stored rating is divided by 20 to get stars, so a value of 80 shows as 4.0 stars.
        viewHolderApp.rating.setRating(item.getRating() / 20.0f);

        viewHolderApp.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onClick(item);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to items.size() maps to the loading type. With loading off, that
        // position is never requested because the count equals the list size. When items is null,
        // the only possible row is the loading one.
        return items != null && position != items.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks both the layout and the holder class, and onBindViewHolder's cast to
        // ViewHolderApp depends on this pairing.
        if (viewType != TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_item, parent, false);
            return (new ViewHolderApp(view, context));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_loading, parent, false);
            return (new ViewHolderLoading(view, context));
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    public interface AdapterInterface{
        void onClick(str_struct_app item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private int type;

        /**
         * The type is passed in by subclasses: TYPE_ITEM for app rows and TYPE_LOADING for the
         * spinner row.
         */
        public ViewHolder(View view, Context context, int type) {
            super(view);

            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public class ViewHolderApp extends ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        RatingBar rating;
        LinearLayout layout;

        public ViewHolderApp(View view, Context context) {
            super(view, context, TYPE_ITEM);

            icon = view.findViewById(R.id.ITEM_IMAGE);
            title = view.findViewById(R.id.ITEM_TITLE);
            description = view.findViewById(R.id.ITEM_DESCRIPTION);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
            rating = view.findViewById(R.id.ITEM_RATING);
        }

    }

    public class ViewHolderLoading extends ViewHolder {

        ViewHolderLoading(View view, Context context) {
            super(view, context, TYPE_LOADING);
        }

    }

}
