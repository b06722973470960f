/*
 * Base class for dialogs built from a subclass-supplied layout. The constructor inflates the
 * layout from getLayoutId(), sets it as content, binds annotated views with ButterKnife and sizes
 * the window. The dialog ends up cancelable, but outside taps and the back key do not close it.
 * Each show() call also fades the content in.
 */
package com.melterel.yswatches.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ScreenUtils;

public abstract class BaseDialog extends Dialog{
    protected Context context;
    protected final View contentView;

    public BaseDialog(@NonNull Context context){
        super(context, R.style.dialog_new);
        // getLayoutId() runs inside this super constructor, before subclass field initializers, so
        // implementations must return a value that does not depend on instance fields.
        contentView= LayoutInflater.from(context).inflate(getLayoutId(),null);
        setContentView(contentView);
        this.context=context;
        // Binding must follow setContentView so the inflated views can be found in the dialog.
        ButterKnife.bind(this);
        this.setDismissible();
        this.adjustWidth();
        // Overrides the outside-touch setting made by setDismissible just above, so taps outside
        // the dialog no longer close it.
        setCanceledOnTouchOutside(false);
        // Consume the back key so it does not close the dialog
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });
    }

    private void setDismissible(){
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    protected void adjustWidth(){
       // Width is 70% of the screen width, truncated by the int cast; for example a 1080 px wide
       // screen gives 756 px.
       getWindow().getAttributes().width=(int)(ScreenUtils.getScreenWidth(context)*0.7);
    }

    public void playEnterAnimation(){
        // Fades the content from transparent to opaque over 400 ms.
        ViewAnimator.animate(contentView).alpha(0f,1f).duration(400).start();
    }

    protected abstract int getLayoutId();

    @Override
    public void show() {
        super.show();
        playEnterAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
