/*
 * Base screen that hides the support action bar and then drives each subclass through three hooks,
 * in order: set the layout, load data, build views. A subclass that wants the in-layout toolbar
 * calls setCustomToolbarEnabled or configureToolbar after its layout is set. That caches the
 * toolbar views, and every left, right and title setter checks the same flag first, so with the
 * flag off they all do nothing. It also holds one message dialog and one progress HUD at a time,
 * and closes the dialog when the screen pauses.
 */
package com.melterel.yswatches;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.melterel.network.util.L;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Toolbar views, filled only by initToolbarViews; they stay null until the custom toolbar is
   * enabled.
   */
  protected FrameLayout leftContainer, rightContainer;
  protected ImageView leftIcon, rightIcon;
  protected TextView leftText, titleText, rightText;
  protected AlertDialog alertDialog;
  protected KProgressHUD progressHud;

  /**
   * Gate checked by every toolbar setter, so calls made while it is false are silently ignored
   * rather than touching null views.
   */
  private boolean customToolbarEnabled = false;

  /**
   * 设置布局文件
   */
  protected abstract void setContentLayout();

  /**
   * 初始化数据
   */
  protected abstract void initData(Bundle savedInstanceState);

  /**
   * 初始化View
   */
  protected abstract void initView(Bundle savedInstanceState);

  /**
   * The action bar is hidden before any hook runs, so layouts supply their own toolbar; the hook
   * order matters because initView usually needs the data loaded by initData.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.hide();
    }
    setContentLayout();
    initData(savedInstanceState);
    initView(savedInstanceState);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  protected void showLongToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  protected void showLongToastResId(int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
  }

  protected void showShortToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Must be called after setContentLayout, because the cached views are looked up in the layout
   * that is already set.
   */
  protected void setCustomToolbarEnabled(boolean customToolbarEnabled) {
    this.customToolbarEnabled = customToolbarEnabled;
    initToolbarViews();
  }

  /**
   * The title is written only when enabling; passing false just turns the flag off and leaves the
   * title untouched.
   */
  protected void configureToolbar(boolean customToolbarEnabled,
      String title) {
    setCustomToolbarEnabled(customToolbarEnabled);
    if (customToolbarEnabled) {
      setTitleText(title);
    }
  }

  /**
   * The lookups run only when enabling, so turning the flag off keeps any views cached earlier.
   */
  private void initToolbarViews() {
    if (customToolbarEnabled) {
      leftContainer = (FrameLayout) findViewById(R.id.fr_tv_left);
      rightContainer = (FrameLayout) findViewById(R.id.fr_tv_right);

      rightIcon = (ImageView) findViewById(R.id.iv_right);
      leftIcon = (ImageView) findViewById(R.id.iv_left);
      leftText = (TextView) findViewById(R.id.tv_left);
      titleText = (TextView) findViewById(R.id.tv_title);
      rightText = (TextView) findViewById(R.id.tv_right);
    }
  }

  protected void setRightText(String rightText, View.OnClickListener listener) {
    configureRightButton(0, rightText, true, listener);
  }

  protected void setRightIcon(int rightIcon, View.OnClickListener listener) {
    configureRightButton(rightIcon, null, true, listener);
  }

  protected void hideRightButton() {
    configureRightButton(0, "", false, null);
  }

  /**
   * An icon id above 0 wins over text; for example, (R.mipmap.x, "Save") shows only the icon. With
   * id 0 and empty text, neither view changes, but a non-null listener is still attached.
   */
  protected void configureRightButton(int iconResId, String text, boolean visible,
      View.OnClickListener onClickListener) {
    if (customToolbarEnabled) {
      if (visible) {
        if (iconResId > 0) {
          rightIcon.setImageResource(iconResId);
          rightIcon.setVisibility(View.VISIBLE);
          rightText.setVisibility(View.INVISIBLE);
          rightContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(text)) {
          rightText.setText(text);
          rightText.setVisibility(View.VISIBLE);
          rightIcon.setVisibility(View.INVISIBLE);
          rightContainer.setVisibility(View.VISIBLE);
        }
        // A null listener keeps whatever click handler the container already had.
        if (onClickListener != null) {
          rightContainer.setOnClickListener(onClickListener);
        }
      } else {
        // Hiding makes the text and the whole container invisible, so neither can be tapped.
        rightText.setVisibility(View.INVISIBLE);
        rightContainer.setVisibility(View.INVISIBLE);
      }
    }
  }

  protected void setLeftText(String leftText) {
    configureLeftButton(0, leftText, true, null);
  }

  protected void setLeftBackIcon() {
    configureLeftButton(R.mipmap.ic_back_white, null, true, null);
  }

  protected void setLeftTextWithListener(String leftText, View.OnClickListener listener) {
    configureLeftButton(0, leftText, true, listener);
  }

  protected void setLeftIconWithListener(int leftIcon, View.OnClickListener listener) {
    configureLeftButton(leftIcon, null, true, listener);
  }

  protected void hideLeftButton() {
    configureLeftButton(0, "", false, null);
  }

  /**
   * Same icon-over-text rule as the right button, but a null listener is replaced by one that
   * finishes the screen, so the left button acts as Back by default.
   */
  protected void configureLeftButton(int iconResId, String text, boolean visible,
      View.OnClickListener onClickListener) {
    if (customToolbarEnabled) {
      if (visible) {
        if (iconResId > 0) {
          leftIcon.setImageResource(iconResId);
          leftIcon.setVisibility(View.VISIBLE);
          leftText.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(text)) {
          leftText.setText(text);
          leftText.setVisibility(View.VISIBLE);
          leftIcon.setVisibility(View.INVISIBLE);
        }
        if (onClickListener != null) {
          leftContainer.setOnClickListener(onClickListener);
        } else {
          leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              finish();
            }
          });
        }
      } else {
        // Hiding leaves the container's click handler in place; only the icon and text become
        // invisible.
        leftText.setVisibility(View.INVISIBLE);
        leftIcon.setVisibility(View.INVISIBLE);
      }
    }
  }

  protected void setLeftTextColor(int color) {
    if (customToolbarEnabled) {
      leftText.setTextColor(color);
    }
  }

  protected void setRightTextColor(int color) {
    if (customToolbarEnabled) {
      rightText.setTextColor(color);
    }
  }

  protected void setTitleText(String titleText) {
    setToolbarTitle(titleText, true);
  }

  /**
   * A null text with show set to true re-shows the current title without changing it.
   */
  protected void setToolbarTitle(String text, boolean show) {
    if (customToolbarEnabled) {
      if (show) {
        if (text != null) {
          titleText.setText(text);
        }
        titleText.setVisibility(View.VISIBLE);
      } else {
        titleText.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * 判断网络是否连接
   */
  public boolean isNetworkConnected() {
    // Returns true as soon as any network entry reports CONNECTED, regardless of its type, and
    // false when the connectivity service is unavailable or no entry is connected.
    boolean connected = false;
    ConnectivityManager connMgr =
        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    if (connMgr == null) return connected;
    NetworkInfo[] infos = connMgr.getAllNetworkInfo();
    if (infos != null && infos.length > 0) {
      for (int i = 0; i < infos.length; i++) {
        L.v(i+"===状态==="+infos[i].getState());
        L.v(i+"===类型==="+infos[i].getTypeName());
        if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
          connected = true;
          return connected;
        }
      }
    }
    return connected;
  }

  /**
   * Both null and "" come back as "", so callers can pass the result straight to setText.
   */
  protected String emptyIfNull(String string) {
    if (TextUtils.isEmpty(string)) {
      return "";
    }
    return string;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The dialog is closed on pause so it is not left attached to a window that is going away.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
  }

  /**
   * Only the latest dialog is kept in alertDialog, and only that one is dismissed in onPause. A
   * null message becomes an empty one, and a null listener becomes a no-op, so OK just closes the
   * dialog.
   */
  public void showMessageDialog(String message, DialogInterface.OnClickListener onClickListener) {
    if (message == null) {
      message = "";
    }
    if (onClickListener == null) {
      onClickListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
        }
      };
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setPositiveButton("OK", onClickListener);
    // The message view exists only after show(), which is why it is centered afterwards rather
    // than on the builder.
    alertDialog = builder.show();
    ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
  }

  /**
   * 隐藏键盘
   */
  void hideKeyboard(View v) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  /**
   * Any HUD that is still showing is closed first, so at most one spinner is up. The user can
   * cancel it, and the background is dimmed by half.
   */
  public void showProgressHud(String lable) {
    dismissProgressHud();
    progressHud = KProgressHUD.create(this)
        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setLabel(lable)
        .setCancellable(true)
        .setAnimationSpeed(2)
        .setDimAmount(0.5f)
        .show();
  }

  /**
   * The reference is cleared only when the HUD was showing, so a HUD that is no longer showing
   * stays referenced until the next call.
   */
  public void dismissProgressHud() {
    if (progressHud != null && progressHud.isShowing()) {
      progressHud.dismiss();
      progressHud = null;
    }
  }

  /**
   * True on API levels below Android N (24).
   */
  protected boolean isPreNougat() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
  }
}
