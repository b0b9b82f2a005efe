/*
 * Builds its screen in code as a one-column RecyclerView over the home_pages array. Each entry is
 * used twice: as the prefix of its row's title string, entry + "_activity_title", and as a class
 * name under the app's package that a tap starts.
 */
package com.ixlerel.dev733660.app919278;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen (activity 000): one entry per page of R.array.home_pages; a tap opens it.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] pages = getResources().getStringArray(R.array.home_pages);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            @Override
            public int getItemCount() {
                return pages.length;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The root of simple_list_item_1 is a TextView, which is why onBindViewHolder can
                // cast itemView.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String page = pages[position];
                ((TextView) holder.itemView).setText(getResources().getIdentifier(page + "_activity_title", "string", getPackageName()));
                // An entry with no matching activity makes startActivity throw
                // ActivityNotFoundException, which nothing here catches.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent().setClassName(HomeActivity.this, getPackageName() + "." + page)));
            }
        });
        setContentView(list);
    }
}
