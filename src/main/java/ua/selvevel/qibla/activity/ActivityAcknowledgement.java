/*
 * Lists acknowledgement entries in a vertical RecyclerView filled by AdapterAcknowledgement. When
 * the adapter reports an entry through onOpen, its link opens with an ACTION_VIEW intent. The
 * toolbar's up arrow finishes the screen.
 */
package ua.selvevel.qibla.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.adapter.AdapterAcknowledgement;
import ua.selvevel.qibla.struct.str_acknowledgement;

public class ActivityAcknowledgement extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acknowlegement);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.ACKNOWLEGEMENT_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        AdapterAcknowledgement adapterAcknowledgement = new AdapterAcknowledgement(this, new AdapterAcknowledgement.AdapterInterface() {
            @Override
            public void onOpen(str_acknowledgement acknowledgement) {
                // The entry's stored link string is parsed as a URI and handed to whichever app
                // handles viewing it.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(acknowledgement.getLink()));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapterAcknowledgement);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After finishing, the item still goes to the superclass, and its return value is passed
        // back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
