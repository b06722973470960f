/*
 * Consent dialog for the user agreement and privacy policy. The constructor loads the agreement
 * string and colors the two bracketed titles. It also makes each title clickable, opening
 * PrivacyActivity with a "type" extra of 1 for the agreement and 0 for the policy. The agree and
 * cancel buttons report to an optional ProtocolCallback. Cancel also dismisses the dialog, while
 * agree leaves closing to the callback.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melterel.yswatches.R;
import com.melterel.yswatches.ui.PrivacyActivity;

public class UserProtocolDialog extends BaseDialog {

    @Bind(R.id.tv_protocol_title)
    TextView tvProtocolTitle;
    @Bind(R.id.tv_protocol_content)
    TextView tvProtocolContent;
    @Bind(R.id.btn_argee_ok)
    LinearLayout btnArgeeOk;
    @Bind(R.id.btn_protocol_cancel)
    LinearLayout btnArgeeCancel;

    public interface ProtocolCallback{
        void onAgree();
        void onCancel();
    }

    private ProtocolCallback listener;

    public void setListener(ProtocolCallback listener) {
        this.listener = listener;
    }

    public UserProtocolDialog(@NonNull Context context) {
        super(context);
        // The bound fields are already non-null here because super(context) ran the view binder.
        tvProtocolContent.setText(context.getResources().getString(R.string.str_argeement_prolocy));

        String f = tvProtocolContent.getText().toString();;
        SpannableStringBuilder style = new SpannableStringBuilder(f);
        ForegroundColorSpan fo = new ForegroundColorSpan(context.getResources().getColor(R.color.ThemeOrange2));
        // A separate span instance is needed for each range, since setting the same span object
        // again on a Spannable moves it rather than adding a second range.
        ForegroundColorSpan fo1= new ForegroundColorSpan(context.getResources().getColor(R.color.ThemeOrange2));
        ColoredClickableSpan userprotocols=new ColoredClickableSpan(context,new ColoredClickableSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                Intent intent=new Intent(context,PrivacyActivity.class);
                intent.putExtra("type",1);
                context.startActivity(intent);
            }
        });
        ColoredClickableSpan userprotocols2=new ColoredClickableSpan(context,new ColoredClickableSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                Intent intent=new Intent(context,PrivacyActivity.class);
                intent.putExtra("type",0);
                context.startActivity(intent);
            }
        });
        // Each linked title, brackets included, is 6 characters long
        int start=f.indexOf("《用户协议》");
        int start2=f.indexOf("《隐私政策》");
        // The string resource must contain both titles; otherwise indexOf returns -1 and
        // substring(-1, 5) throws before any span is set.
        Log.d("content",f+"index:"+start+"子字符串1："+f.substring(start,start+6)+",子字符串2："+f.substring(start2,start2+6));
        // With SPAN_EXCLUSIVE_EXCLUSIVE the end is exclusive; for example a title at index 10 is
        // colored over characters 10 through 15.
        style.setSpan(fo,start,start+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(fo1,start2,start2+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userprotocols,start,start+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userprotocols2,start2,start2+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvProtocolContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocolContent.setText(style);
        // A transparent highlight color keeps tapped titles from flashing a selection background.
        tvProtocolContent.setHighlightColor(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_argeement;
    }

    @OnClick(R.id.btn_argee_ok)
    void sureEvent(){
        // With no listener set, agree does nothing and the dialog stays open.
        if (listener!=null) listener.onAgree();
    }

    @OnClick(R.id.btn_protocol_cancel)
    void cancelEvent(){
        if (listener!=null) listener.onCancel();
        // The callback runs before the dialog is dismissed.
        dismiss();
    }
}
