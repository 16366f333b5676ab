/*
 * List adapter for the clean screen. It draws each Item_Cache as an icon, a name and a cache size,
 * and it also acts as the list's click listener. It reads the caller's list directly with no copy,
 * so changes to that list show after notifyDataSetChanged.
 */
package cooler.cpu.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cooler.cpu.app.R;
import cooler.cpu.app.model.Contain;
import cooler.cpu.app.model.Item_Cache;
import cooler.cpu.app.utils.Formatter_HeMoi;
import cooler.cpu.app.utils.StorageUtil;

import java.util.List;

/**
 * Shows the caller's own list, one row per app. A click opens that app's system details screen.
 */
public class CleanAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    private final List<Item_Cache> items;

    public CleanAdapter(Context context, List<Item_Cache> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item_Cache getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a row only when the list has none to recycle. Recycled rows get every field
            // rewritten below, so no stale value remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cache, parent, false);
        }
        Item_Cache item = getItem(position);
        // Bytes become a value and a unit. For example, 2355 bytes give about 2.30 and "KB", and
        // the row then reads "2.3 KB".
        Contain size = StorageUtil.convertContain(item.cacheSize);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(item.icon);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(item.applicationName);
        ((TextView) convertView.findViewById(R.id.cache_size))
                .setText(new Formatter_HeMoi().format("", " " + size.suffix, size.value));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The context is the application's, so the details screen needs a task of its own.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getItem(position).packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent data has the form "package:<name>", which is the form the system details
        // screen expects.
        context.startActivity(intent);
    }
}
