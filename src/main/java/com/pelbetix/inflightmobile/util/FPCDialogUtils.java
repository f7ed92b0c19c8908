/*
 * Shows a dialog for picking a flight plan kind and reports the pick to an
 * FPCDialogActionListener. showFPCDialog inflates the layout and registers this object as the
 * click and radio-group listener. It builds and shows the dialog, then checks the grid option.
 * Each radio change swaps the animated message text and stores a surveyType value. The Choose
 * button later hands that value to the listener, while the close button only dismisses the dialog.
 * The fields tvFPCMessage, dialog and surveyType are shared by these callbacks, so
 * setupTextSwitcher must run before any radio change is handled.
 */
package com.pelbetix.inflightmobile.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.ui.view.HelveticaButton;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;

public class FPCDialogUtils implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * TextView.setTextSize(float) reads this value as scaled pixels.
     */
    private static final int TEXT_SIZE = 12;
    private final Context context;
    private final FPCDialogActionListener actionListener;

    private TextSwitcher tvFPCMessage;
    private AlertDialog dialog;
    /**
     * Starts at 100 and is overwritten on each radio change: the grid, 2x grid and lidar options
     * store 100, and orbit stores 200.
     */
    private int surveyType;

    public FPCDialogUtils(Context context, FPCDialogActionListener listener)
    {
        this.actionListener = listener;
        this.context = context;
        this.surveyType = 100;
    }

    public void showFPCDialog()
    {
        View fpcLayout = LayoutInflater.from(context).inflate(R.layout.view_flight_plan_chooser, null);
        HelveticaButton choose = fpcLayout.findViewById(R.id.btnFPCChoose);
        choose.setOnClickListener(this);
        // This must come before rGroup.check below, because onCheckedChanged does nothing while
        // tvFPCMessage is null.
        setupTextSwitcher(fpcLayout);
        RadioGroup rGroup = fpcLayout.findViewById(R.id.rg_fpc);
        ImageButton close = fpcLayout.findViewById(R.id.ibClose);
        close.setOnClickListener(this);
        rGroup.setOnCheckedChangeListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fpcLayout);
        dialog = builder.create();

        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own drawing
        // shows around the content.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.show();

        // Checking after listeners are attached fires onCheckedChanged, which sets the first
        // message and resets surveyType to 100.
        rGroup.check(R.id.rbGrid);
    }

    private void setupTextSwitcher(View view)
    {
        tvFPCMessage = view.findViewById(R.id.tvFPCMessage);

        // The TextSwitcher uses this factory to build the two text views it alternates between.
        // Each setText fills the hidden view and animates it in.
        tvFPCMessage.setFactory(new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                HelveticaTextView textView = new HelveticaTextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ContextCompat.getColor(context, R.color.button_text_lightbg));
                textView.setTextSize(TEXT_SIZE);
                // Adds 8 pixels of extra spacing between lines and keeps the line-height
                // multiplier at 1.
                textView.setLineSpacing(8, 1);

                return textView;
            }
        });

        Animation in = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        // Both the slide-in and the fade-out last 150 ms, so a quick change of option swaps the
        // text without a long wait.
        in.setDuration(150);
        out.setDuration(150);

        tvFPCMessage.setInAnimation(in);
        tvFPCMessage.setOutAnimation(out);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnFPCChoose:
                // The listener receives the value from the most recently checked option, before
                // the dialog is dismissed.
                actionListener.onChooseBtnClick(surveyType);
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                break;
            case R.id.ibClose:
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {
        // Guards against radio events arriving before setupTextSwitcher has created the switcher.
        if (tvFPCMessage == null)
            return;

        switch (checkedId)
        {
            case R.id.rbGrid:
                tvFPCMessage.setText(context.getString(R.string.fpc_message_grid));
                surveyType = 100;
                break;
            case R.id.rb2Grid:
                tvFPCMessage.setText(context.getString(R.string.two_x_grid));
                surveyType = 100;
                break;
            case R.id.rbLidar:
                tvFPCMessage.setText(context.getString(R.string.lidar));
                surveyType = 100;
                break;
            case R.id.rbOrbit:
                tvFPCMessage.setText(context.getString(R.string.fpc_message_orbit));
                surveyType = 200;
                break;
        }
    }

    public interface FPCDialogActionListener
    {
        void onChooseBtnClick(int surveyType);
    }
}
