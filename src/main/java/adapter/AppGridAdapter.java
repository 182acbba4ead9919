/*
 * Backs a GridView with a promoted-app list by inflating ad_list_item rows and filling them
 * through the RecyclerView adapter's static bind, so both list kinds render an app the same way.
 * It sets no click listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltalin.app2019.screenmirroring.R;

import java.util.ArrayList;

import model.AppInfo;

/**
 * The promoted apps for a GridView, whose owner handles the item clicks.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the GridView offers one. Inflating with attachToRoot false
        // leaves adding the row to the GridView.
        View item = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.ad_list_item, parent, false);
        adapters.AppGridAdapter.bind(context, item, apps.get(position));
        return item;
    }
}
