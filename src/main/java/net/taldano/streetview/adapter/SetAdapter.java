/*
 * List adapter for the settings menu. Each SetBean becomes one row, inflated from the layout id
 * given at construction and showing the bean's icon and menu name.
 */
package net.taldano.streetview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.taldano.streetview.R;
import net.taldano.streetview.bean.SetBean;

import java.util.List;

public class SetAdapter extends ArrayAdapter<SetBean> {
    /**
     * The layout must contain an ImageView with id icon and a TextView with id name, or the casts
     * and set calls in getView fail.
     */
    private final int resourceId;

    public SetAdapter(Context context, int resource, List<SetBean> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SetBean bean = getItem(position);
        // A recycled row is reused when the ListView offers one, so only as many rows are inflated
        // as fit on screen. attachToRoot is false because the ListView adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(bean.iconId);
        ((TextView) view.findViewById(R.id.name)).setText(bean.menuName);
        return view;
    }
}
