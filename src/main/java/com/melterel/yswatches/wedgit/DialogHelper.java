/*
 * Builds each dialog in code or from a layout and shows it at once. The input dialogs all go
 * through showInputDialog, which makes one single-line EditText per start value, all with one
 * input type, and collects their texts on OK. Each Cancel button has no listener and only closes
 * the dialog. Eight of the ten public methods return nothing; showSilenceDialog and showCallDialog
 * return their shown dialog so the caller can close or update it.
 */
package com.melterel.yswatches.wedgit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.PhoneBook;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ImageUtils;

import java.util.List;

/**
 * The app's small dialogs. Input dialogs hand their fields' texts, in order, to
 * InputListener.onInput when OK is pressed; confirm dialogs call ConfirmListener.onConfirm.
 */
public class DialogHelper {

    /**
     * The ConfirmListener, InputListener and CallDialogListener passed to these methods are called
     * without a null check, so they must not be null.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Values arrive trimmed; an empty box gives an empty string, never null.
     */
    public interface InputListener {
        void onInput(String... values);
    }

    public interface CallDialogListener {
        void onAudioCall();

        void onVideoCall();
    }

    /**
     * The tip title with OK and Cancel; only OK reaches the listener, and the dialog closes on
     * either button.
     */
    public static void showConfirmDialog(Context context, String message, final ConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_helper_tip)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_helper_cancel, null)
                .setPositiveButton(R.string.dialog_helper_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                }).show();
    }

    /**
     * The user's or device's QR code with its head picture, name and description (hidden when
     * null).
     */
    public static void showMyQrCodeDialog(Context context, String nick, String desc, String headUrl, Bitmap qrCode) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_helper_qr_code, null);
        ImageView head = (ImageView) view.findViewById(R.id.civ_qr_head);
        // With no head url the layout's own image stays; otherwise the placeholder shows until
        // Glide loads the resolved url.
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(context).load(ImageUtils.resolveImageUrl(headUrl)).dontAnimate()
                    .placeholder(R.mipmap.ic_dialog_helper_head).into(head);
        }
        ((TextView) view.findViewById(R.id.tv_qr_nick)).setText(nick);
        TextView descView = (TextView) view.findViewById(R.id.tv_qr_desc);
        // Only null hides the description; an empty string keeps an empty line.
        if (desc == null) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(desc);
        }
        ((ImageView) view.findViewById(R.id.iv_qr_code)).setImageBitmap(qrCode);
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The location interval in minutes, starting at current.
     */
    public static void showIntervalDialog(Context context, int current, InputListener listener) {
        // The entered number reaches the listener as text, and parsing it is up to the caller.
        // TYPE_CLASS_NUMBER with no flags allows digits only, so no sign or decimal point.
        showInputDialog(context, context.getString(R.string.dialog_helper_interval_title),
                new String[]{String.valueOf(current)},
                new String[]{context.getString(R.string.dialog_helper_interval_hint)},
                InputType.TYPE_CLASS_NUMBER, listener);
    }

    /**
     * The track interval in minutes, empty when current is null.
     */
    public static void showIntervalDialogAlt(Context context, Integer current, InputListener listener) {
        // A null current leaves the field empty so its hint shows.
        showInputDialog(context, context.getString(R.string.dialog_helper_interval_alt_title),
                new String[]{current == null ? "" : String.valueOf(current)},
                new String[]{context.getString(R.string.dialog_helper_interval_hint)},
                InputType.TYPE_CLASS_NUMBER, listener);
    }

    /**
     * Name and number of a phone book entry, starting at its current values.
     */
    public static void showEditPhoneBookDialog(Context context, PhoneBook phoneBook, InputListener listener) {
        // phoneBook must not be null; the listener gets the name first, then the number, both with
        // text input since the fields share one type.
        showInputDialog(context, context.getString(R.string.dialog_helper_phone_book_title),
                new String[]{phoneBook.getPhoneName(), phoneBook.getPhoneNumber()},
                new String[]{context.getString(R.string.dialog_helper_name_hint),
                        context.getString(R.string.dialog_helper_phone_hint)},
                InputType.TYPE_CLASS_TEXT, listener);
    }

    /**
     * The centre number, starting at current (may be null).
     */
    public static void showCenterPhoneDialog(Context context, String current, InputListener listener) {
        // TYPE_CLASS_PHONE shows a phone keypad; the number is passed on trimmed but otherwise
        // unchecked.
        showInputDialog(context, context.getString(R.string.dialog_helper_center_phone_title),
                new String[]{current},
                new String[]{context.getString(R.string.dialog_helper_phone_hint)},
                InputType.TYPE_CLASS_PHONE, listener);
    }

    /**
     * The two SOS numbers, starting at the first two of phones.
     */
    public static void showSosPhoneDialog(Context context, List<String> phones, InputListener listener) {
        // Always two fields: a list shorter than two leaves the rest empty, and entries past the
        // second are not shown, so onInput always gets two values.
        showInputDialog(context, context.getString(R.string.dialog_helper_sos_phone_title),
                new String[]{phones.size() > 0 ? phones.get(0) : "", phones.size() > 1 ? phones.get(1) : ""},
                new String[]{context.getString(R.string.dialog_helper_sos_phone_hint1),
                        context.getString(R.string.dialog_helper_sos_phone_hint2)},
                InputType.TYPE_CLASS_PHONE, listener);
    }

    /**
     * A switch for the low-battery alert, on when status is 1; OK confirms.
     */
    public static void showLowBatDialog(Context context, CompoundButton.OnCheckedChangeListener checkedListener,
                                        Integer status, final ConfirmListener listener) {
        Switch lowBatSwitch = new Switch(context);
        lowBatSwitch.setText(R.string.dialog_helper_low_bat_switch);
        // Only status 1 turns the switch on; null or any other value leaves it off, and the null
        // check avoids unboxing null.
        lowBatSwitch.setChecked(status != null && status == 1);
        // checkedListener sees each toggle at once, before OK or Cancel, and Cancel runs nothing
        // to undo it.
        lowBatSwitch.setOnCheckedChangeListener(checkedListener);
        // 20 dp in pixels, e.g. 40 at density 2.
        int padding = dp(context, 20);
        lowBatSwitch.setPadding(padding, padding, padding, padding);
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_helper_low_bat_title)
                .setView(lowBatSwitch)
                .setNegativeButton(R.string.dialog_helper_cancel, null)
                .setPositiveButton(R.string.dialog_helper_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                }).show();
    }

    /**
     * The silence periods in a list run by adapter; OK confirms.
     */
    public static Dialog showSilenceDialog(Context context, RecyclerView.Adapter adapter, final ConfirmListener listener) {
        // The list is created here; the caller's adapter supplies and keeps the rows.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Builder.show both shows and returns the dialog, which is what this method returns.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_helper_silence_title)
                .setView(recyclerView)
                .setNegativeButton(R.string.dialog_helper_cancel, null)
                .setPositiveButton(R.string.dialog_helper_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                }).show();
    }

    /**
     * Audio or video call to a device. The dialog stays open so the caller can show the call's
     * progress in tv_call_status and pb_call; it takes four fifths of the screen's width and two
     * fifths of its height.
     */
    public static Dialog showCallDialog(Context context, DeviceInfo deviceInfo, final CallDialogListener listener,
                                        int screenWidth, int screenHeight) {
        // deviceInfo must not be null; only its nick is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_helper_call, null);
        ((TextView) view.findViewById(R.id.tv_dialog_call_name)).setText(deviceInfo.getDeviceNick());
        view.findViewById(R.id.btn_dialog_audio_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAudioCall();
            }
        });
        view.findViewById(R.id.btn_dialog_video_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoCall();
            }
        });
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Tapping outside closes it too, with no callback to the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Example: on a 1080 × 1920 screen this is 864 × 768 px; the integer maths drops any
        // fraction.
        dialog.getWindow().setLayout(screenWidth * 4 / 5, screenHeight * 2 / 5);
        return dialog;
    }

    private static void showInputDialog(Context context, String title, String[] values, String[] hints,
                                        int inputType, final InputListener listener) {
        // values and hints must be the same length: a shorter hints array throws, and extra hints
        // are ignored.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 20);
        // Padding of 20 dp at the sides, half that on top, none at the bottom.
        layout.setPadding(padding, padding / 2, padding, 0);
        // fields is final so the OK handler can read the boxes when pressed.
        final EditText[] fields = new EditText[values.length];
        for (int i = 0; i < values.length; i++) {
            fields[i] = new EditText(context);
            fields[i].setSingleLine(true);
            fields[i].setInputType(inputType);
            fields[i].setHint(hints[i]);
            // A null value leaves the box empty, as TextView treats null text as empty.
            fields[i].setText(values[i]);
            layout.addView(fields[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(R.string.dialog_helper_cancel, null)
                .setPositiveButton(R.string.dialog_helper_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] inputs = new String[fields.length];
                        for (int i = 0; i < fields.length; i++) {
                            inputs[i] = fields[i].getText().toString().trim();
                        }
                        listener.onInput(inputs);
                    }
                }).show();
    }

    private static int dp(Context context, int dp) {
        // Casting truncates: 20 dp at density 2.625 is 52.5, giving 52.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
