/*
 * Renders promoted apps in a RecyclerView. Each ViewHolder wraps one inflated ad_list_item, and
 * onBindViewHolder fills it through the static bind and attaches a listener that opens the app's
 * link with an ACTION_VIEW intent. Because bind is static, the GridView adapter reuses it, so both
 * adapters share one row layout and one way of filling it. The list given to the constructor is
 * kept as the same reference, not copied.
 */
package adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalin.app2019.screenmirroring.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import model.AppInfo;

/**
 * Shows promoted apps as icon and name; a tap opens the app's store link.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Fills an item view of R.layout.ad_list_item with the app's icon and name.
     */
    public static void bind(Context context, View item, AppInfo app) {
        ((TextView) item.findViewById(R.id.txtName)).setText(app.getName());
        // Glide loads the icon as a bitmap, cropped to fill the ImageView, and shows the launcher
        // icon until the load finishes.
        Glide.with(context).asBitmap().load(app.getIconUrl()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into((ImageView) item.findViewById(R.id.imgLogo));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is final so the anonymous listener can capture this position's app. Each bind of a
        // recycled holder replaces its previous listener.
        final AppInfo app = apps.get(position);
        bind(context, holder.itemView, app);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no installed app handles the link, the ActivityNotFoundException is caught
                // and a long toast is shown, so the tap does not crash the screen.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
