/*
 * Shows camera manual-mode settings as RecyclerView rows, each with a name, icon and value, and
 * passes row taps to an optional listener. A row is drawn in the about_text colour when its name
 * matches a string resource at a fixed position: shutter at position 2, aperture at 3, or exposure
 * at 1, compared without case. All other rows use text_default. The listener receives the row's
 * name and its clickable flag. Taps are ignored until setRecycleListItemClickListener has been
 * called.
 */
package com.pelbetix.inflightmobile.flightplanning.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.model.CameraManualModesSettings;

import java.util.ArrayList;

public class ModesListAdapter extends RecyclerView.Adapter<ModesListAdapter.ModesListViewHolder> {

    private ArrayList<CameraManualModesSettings> cameraManualModesSettingsArrayList;
    /**
     * Used to resolve the string and colour resources that onBindViewHolder compares and applies.
     */
    private Context context;
    /**
     * Null until a listener is set, and onBindViewHolder checks for null before calling it.
     */
    RecycleListItemClickListener recycleListItemClickListener;

    public ModesListAdapter(ArrayList<CameraManualModesSettings> cameraManualModesSettingsArrayList, Context context) {
        this.cameraManualModesSettingsArrayList = cameraManualModesSettingsArrayList;
        this.context = context;
    }

    @Override
    public ModesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.camera_modes, parent, false);
        return new ModesListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModesListViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's item.
        final CameraManualModesSettings cameraManualModesSettings = cameraManualModesSettingsArrayList.get(position);
        holder.modesText.setText(cameraManualModesSettings.getModesName());
        holder.modesImage.setImageResource(cameraManualModesSettings.getModesIcon());
        holder.modesCount.setText(cameraManualModesSettings.getModesValues());
        // Both name and position must match. For example, a row named like the shutter string at
        // position 2 is highlighted, while the same name at position 1 is not.
        if ((cameraManualModesSettings.getModesName().equalsIgnoreCase(context.getResources().getString(R.string.tv_shutter)) &&
                cameraManualModesSettings.getModesPosition() == 2) ||
                (cameraManualModesSettings.getModesName().equalsIgnoreCase(context.getResources().getString(R.string.aperture)) &&
                        cameraManualModesSettings.getModesPosition() == 3) ||
                (cameraManualModesSettings.getModesName().equalsIgnoreCase(context.getResources().getString(R.string.Exposure)) &&
                        cameraManualModesSettings.getModesPosition() == 1)) {
            holder.modesText.setTextColor(context.getResources().getColor(R.color.about_text));
            holder.modesCount.setTextColor(context.getResources().getColor(R.color.about_text));
        } else {
            // The else branch must reset the colours, because holders are recycled and a reused
            // row would otherwise keep a previous row's highlight.
            holder.modesText.setTextColor(context.getResources().getColor(R.color.text_default));
            holder.modesCount.setTextColor(context.getResources().getColor(R.color.text_default));
        }

        // A new listener is set on every bind, so a recycled row reports its current item rather
        // than the one it first showed.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleListItemClickListener != null)
                    recycleListItemClickListener.onRecycleListItemClick(cameraManualModesSettings.getModesName(), cameraManualModesSettings.isClickableTrue());
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null.
        return cameraManualModesSettingsArrayList.size();
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    public class ModesListViewHolder extends RecyclerView.ViewHolder {

        public TextView modesText;
        public TextView modesCount;
        public ImageView modesImage;
        public LinearLayout parentLayout;

        public ModesListViewHolder(View container) {
            super(container);
            modesText = container.findViewById(R.id.modesText);
            modesCount = container.findViewById(R.id.modesCount);
            modesImage = container.findViewById(R.id.modesImage);
            parentLayout = container.findViewById(R.id.parentLayout);
        }
    }

    public void setRecycleListItemClickListener(RecycleListItemClickListener recycleListItemClickListener) {
        this.recycleListItemClickListener = recycleListItemClickListener;
    }

    public interface RecycleListItemClickListener {
        void onRecycleListItemClick(String title, boolean isEnable);
    }

}
