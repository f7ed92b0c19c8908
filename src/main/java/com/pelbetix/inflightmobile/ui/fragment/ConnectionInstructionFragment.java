/*
 * Shows one numbered step of connection instructions, taken from a ConnectInstructionInfo in the
 * fragment's arguments. onCreateView inflates the layout into the view field. getBundleData then
 * pulls the info, and initializeComponents fills the number, title, text and image from it.
 * initializeComponents looks up its child views through the stored view field, so it only works
 * after onCreateView has inflated it. A wide image is shrunk to 30 percent of the display width,
 * keeping its aspect ratio.
 */
package com.pelbetix.inflightmobile.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.model.ConnectInstructionInfo;

public class ConnectionInstructionFragment extends Fragment {

    /**
     * Root of the inflated layout; set in onCreateView and read by initializeComponents to find
     * its child views.
     */
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_connect_instruction, null);

        // Without arguments or the parcel, the layout is returned as inflated, with none of its
        // views filled.
        ConnectInstructionInfo info = getBundleData();
        if (info != null) {
            initializeComponents(info);
        }

        return view;
    }

    private ConnectInstructionInfo getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the parcelable stored under "connection_object"; a missing key gives null,
            // which falls through to the null return below.
            ConnectInstructionInfo info = bundle.getParcelable("connection_object");
            if (info != null) {
                return info;
            }
        }

        return null;
    }

    public void initializeComponents(ConnectInstructionInfo info) {
        // The display width in pixels sets the image width limit used further down.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        TextView number = (TextView)view.findViewById(R.id.view_connect_instruction_number);
        TextView title = (TextView)view.findViewById(R.id.view_connect_instruction_title);
        TextView text = (TextView)view.findViewById(R.id.view_connect_instruction_text);
        ImageView image = (ImageView)view.findViewById(R.id.view_connect_instruction_image);

        View topLine = view.findViewById(R.id.viewTopLine);
        View bottomLine = view.findViewById(R.id.viewBottomLine);

        int instructionNum = info.getNum();
        number.setText(String.valueOf(instructionNum));

        // Only numbers 1 and 4 hide a divider: 1 hides the top line and 4 the bottom line, and any
        // other number shows both.
        if (instructionNum == 1)
            topLine.setVisibility(View.INVISIBLE);
        else if (instructionNum == 4)
            bottomLine.setVisibility(View.INVISIBLE);

        title.setText(info.getTitle());
        text.setText(info.getText());

        Bitmap rawBitmap = BitmapFactory.decodeResource(getActivity().getResources(), info.getImageId());

        // Example: a display width of 1080 gives a limit of 324, so a 648x400 bitmap gets
        // scaleFactor 2.0 and is shown at 324x200. A bitmap at or under the limit is shown
        // unscaled.
        if(rawBitmap.getWidth()>(screenWidth * 0.3)) {
            double scaleFactor = rawBitmap.getWidth() / (screenWidth * 0.3);
            int adustedHeight = (int)(rawBitmap.getHeight() / scaleFactor);
            int adjustedWidth = (int)(screenWidth * 0.3);
            Bitmap scoledBitmap = Bitmap.createScaledBitmap(rawBitmap, adjustedWidth, adustedHeight, false);
            image.setImageBitmap(scoledBitmap);
        } else {
            image.setImageBitmap(rawBitmap);
        }
    }
}
