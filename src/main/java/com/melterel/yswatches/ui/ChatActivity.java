/*
 * Runs a group chat screen for one UserGroup passed in the launching intent. It loads the group's
 * message history page by page into a ChatMessageAdapter, and it sends typed text, recorded voice
 * clips and compressed photos through UserProvide. Each outgoing message is added to the list in
 * state 1 before the request goes out; the reply then sets state 2 on success or 3 on failure.
 * Pushed GroupMessageBean events arrive over EventBus and are shown if they belong to this group.
 * Voice clips are played from AppConfig.recordDir and downloaded by AudioDownloadService first
 * when absent. initData must run before initView, because initView reads group and messages.
 */
package com.melterel.yswatches.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.bugly.crashreport.CrashReport;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.GroupMsgList;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.net.requestmodel.GetGroupMsgUserListReqModel;
import com.melterel.network.net.requestmodel.SendGroupMsgReqModel;
import com.melterel.network.net.requestmodel.UpdateGroupMsgUserStatusReqModel;
import com.melterel.network.util.L;
import com.melterel.tcp.netty.vo.GroupMessageBean;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.ChatMessageAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.event.GroupMessageInfo;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.AudioDownloadService;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.ImageUtils2;
import com.melterel.yswatches.util.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.adapter.OnChatItemClickListener;
import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;
import org.kymjs.chat.bean.VoiceCancelEvent;
import org.kymjs.chat.bean.VoiceRecordEvent;
import org.kymjs.chat.emoji.DisplayRules;
import org.kymjs.chat.widget.KJChatKeyboard;

public class ChatActivity extends BaseActivity {


    /**
     * Activity-result codes that onActivityResult switches on: one for a gallery pick, one for a
     * camera capture.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int CAPTURE_IMAGE_REQUEST = 2;
    private static final int UNUSED_REQUEST_CODE = 16;

    /**
     * Runtime-permission codes handled directly in onRequestPermissionsResult; they must differ so
     * the camera and gallery branches can tell their results apart.
     */
    private static final int WRITE_STORAGE_PERMISSION_REQUEST = 3;
    private static final int CAMERA_PERMISSION_REQUEST = 4;

    private KJChatKeyboard chatKeyboard;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChatMessageAdapter adapter;
    /**
     * Most recently built outgoing message; each new send overwrites it, and sendMessage works on
     * its own argument rather than on this field.
     */
    private GroupMessage pendingMessage;
    private Uri tempImageUri;

    /**
     * Target file for the camera's EXTRA_OUTPUT; onActivityResult reads it back after a capture,
     * so it must survive until the result arrives.
     */
    private File tempImageFile;
    /**
     * Voice-playback state: the row icon being animated, the animation frames for the current
     * clip, and the still icon to restore when playback stops or another clip starts.
     */
    private ImageView playingView;
    int playingFrameRes = 0;
    int idleIconRes = 0;
    AnimationDrawable playingAnimation = null;

    /**
     * The group's message list from YSApp, shared with the adapter; the click listener indexes it
     * by adapter position, so the adapter rows must stay in step with it.
     */
    List<GroupMessage> messages;

    /**
     * Latest image compression; compressImage cancels an unfinished one before starting another.
     */
    private ImageCompressTask compressTask;

    private PermissionChecker permissionHelper;

    /**
     * Voice row tapped while its file was still missing; onAudioDownloaded plays it once the
     * download reports back.
     */
    private ImageView pendingVoiceView;
    private GroupMessage pendingVoiceMessage;
    private UserGroup group;

    /**
     * Next history page to request on pull-to-refresh, seeded from and written back to YSApp's
     * per-group counter so it persists across visits.
     */
    private Integer currentPage = 1;
    /**
     * Page size, and also the threshold for a full page: a reply with at least this many messages
     * means older pages may exist.
     */
    private Integer pageSize = 10;
    private Integer firstPage = 1;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the group and its cached messages and page counter from YSApp, all keyed by the
        // group id as a string.
        Intent intent = getIntent();
        if (intent != null) {
            group = (UserGroup) intent.getSerializableExtra("group");
            messages = YSApp.instance.getGroupMessages(group.getId() + "");
            currentPage = YSApp.instance.getCounter(group.getId() + "");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, group.getGroupName());
        setLeftBackIcon();
        hideRightButton();

        chatKeyboard = (KJChatKeyboard) findViewById(R.id.chat_msg_input_box);
        listView = (ListView) findViewById(R.id.chat_listview);
        listView.setSelector(android.R.color.transparent);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_srl);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1500 ms before fetching older messages; each load callback clears the
                // spinner on success, failure and network error alike.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreMessages();
                    }
                }, 1500);
            }
        });
        setupChatInput();
        initAdapter();
        // The spinner is shown before the first load, and loadGroupMessages turns it off in every
        // outcome.
        swipeRefreshLayout.setRefreshing(true);
        loadGroupMessages();

        // Registration enables the voice, push and download subscribers below; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initRecordPermission();
    }

    private void initRecordPermission() {
        // Requests RECORD_AUDIO through the helper; results reach it because
        // onRequestPermissionsResult forwards every request code to it.
        permissionHelper = new PermissionChecker(83);
        permissionHelper.setActivity(this)
                .setShowDialogOnDenied(false)
                .setPermissions(new String[]{Manifest.permission.RECORD_AUDIO})
                .setCallback(new PermissionChecker.PermissionCheckListener() {
                    @Override
                    public void onRequesting() {

                    }

                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onAllGranted() {

                    }

                    @Override
                    public void onDenied() {
                        // Denial of the recording permission shows a toast and closes the chat
                        // screen.
                        showLongToast(getString(R.string.check_camera_permission));
                        finish();
                    }
                }).requestPermissions();
    }

    /**
     * Loads page firstPage (always 1) for this group. Unlike loadMoreMessages, it advances
     * currentPage only when the stored counter is still 1.
     */
    private void loadGroupMessages() {
        IUserProvide iUserProvide = UserProvide.getInstance();
        GetGroupMsgUserListReqModel model = new GetGroupMsgUserListReqModel();
        List<Long> list = new ArrayList<Long>();
        list.add(group.getId());
        model.setList(list);
        model.setPageNo(firstPage);
        model.setPageSize(pageSize);
        model.setToken(YSApp.instance.getUserInfo().getToken());
        iUserProvide.getGroupMsgUserList(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    List<GroupMsgList> list = (List<GroupMsgList>) obj;
                    // Only one group id is in the request list, so the first entry holds its
                    // messages.
                    GroupMsgList msgList = list.get(0);
                    List<GroupMessage> messageList = msgList.getGroupMsgList();
                    // Example: the first visit gets 10 messages with the counter at 1, so
                    // currentPage becomes 2 and is saved, and the next pull asks for page 2. If 4
                    // messages come back, the counter stays the same and the list is not stacked
                    // from the bottom.
                    if (messageList.size() >= pageSize) {
                        if (currentPage == 1) {
                            currentPage++;
                            YSApp.instance.setCounter(group.getId() + "", currentPage);
                        }
                        listView.setStackFromBottom(true);
                    } else {
                        listView.setStackFromBottom(false);
                    }
                    adapter.addMessages(messageList);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object obj, Object id) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNetWorkError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, false, "");
    }

    private void setupChatInput() {
        chatKeyboard.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                String encoded = StringEscapeUtils.escapeJava(content);

                L.e("decode content = " + StringEscapeUtils.unescapeJava(encoded));
                pendingMessage = new GroupMessage();

                // Type 1 marks typed text; 2 and 3 are used below for images and voice. State 1 is
                // shown until sendMessage's reply changes it.
                pendingMessage.setMsgType(1);
                pendingMessage.setState(1);
                pendingMessage.setContent(encoded);
                pendingMessage.setGroupId(group.getId());
                pendingMessage.setFromUserid(YSApp.instance.getUserInfo().getUserId() + "");
                pendingMessage.setFromNickName(YSApp.instance.getUserInfo().getUserNick());
                pendingMessage.setFromHeadUrl(YSApp.instance.getUserInfo().getUserHeadUrl());
                pendingMessage.setSend(true);
                pendingMessage.setState(1);
                pendingMessage.setSendSuccess(true);
                pendingMessage.setCrtTime(System.currentTimeMillis() / 1000);

                // The message is shown before the network call so it appears at once; sendMessage
                // later mutates this same object and refreshes the adapter.
                adapter.addMessage(pendingMessage);

                sendMessage(pendingMessage);
            }

            @Override
            public void selectedFace(Faceicon emoji) {
                L.e("name = " + emoji.getName());
                L.e("file name = " + emoji.getFileName());
                L.e("path =" + emoji.getPath());
            }

            @Override
            public void selectedEmoji(Emojicon name) {
                chatKeyboard.getEditTextBox().append(name.getValue());
            }

            @Override
            public void selectedBackSpace(Emojicon name) {
                // Deletion is delegated to DisplayRules rather than removing a single character
                // here.
                DisplayRules.backspace(chatKeyboard.getEditTextBox());
            }

            @Override
            public void selectedFunction(int index) {
                // 0: 从相册选择图片, 1: 拍照
                switch (index) {
                    case 0:
                        // Opens the gallery at once if storage permission is held; otherwise the
                        // request result in onRequestPermissionsResult reopens it on grant.
                        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSION_REQUEST);
                        } else {
                            openGallery();
                        }
                        break;

                    case 1:
                        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Asks for both camera and storage, but the result handler checks only
                            // the first grant, which is the camera.
                            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST);
                        } else {
                            openCamera();
                        }
                        break;
                }
            }
        });

        // Collects absolute paths of the non-hidden files in bqDir for the keyboard's face panel;
        // when bqDir is not a directory the keyboard receives an empty list.
        List<String> emoPath = new ArrayList<>();
        File bqDir = new File("");
        if (bqDir.isDirectory()) {
            for (File e : bqDir.listFiles()) {
                if (e.isHidden()) {
                    continue;
                }
                emoPath.add(e.getAbsolutePath());
            }
        }
        chatKeyboard.setFaceData(emoPath);

        // Touching the message list closes the input panels and the soft keyboard.
        listView.setOnTouchListener(createTouchListener());
    }

    /**
     * Fetches page currentPage for pull-to-refresh and advances the counter after each full page.
     * Example: at currentPage 3, a reply of 10 moves it to 4; a reply of 7 leaves it at 3, so the
     * next pull asks for page 3 again.
     */
    private void loadMoreMessages() {
        IUserProvide iUserProvide = UserProvide.getInstance();
        GetGroupMsgUserListReqModel model = new GetGroupMsgUserListReqModel();
        List<Long> list = new ArrayList<Long>();
        list.add(group.getId());
        model.setList(list);
        model.setPageNo(currentPage);
        model.setPageSize(pageSize);
        model.setToken(YSApp.instance.getUserInfo().getToken());
        iUserProvide.getGroupMsgUserList(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    List<GroupMsgList> list = (List<GroupMsgList>) obj;
                    GroupMsgList msgList = list.get(0);
                    List<GroupMessage> messageList = msgList.getGroupMsgList();
                    if (messageList.size() >= pageSize) {
                        currentPage++;
                        YSApp.instance.setCounter(group.getId() + "", currentPage);
                        listView.setStackFromBottom(true);
                    } else {
                        listView.setStackFromBottom(false);
                    }
                    adapter.addMessages(messageList);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object obj, Object id) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNetWorkError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, false, "");
    }

    /**
     * Posts one message and updates that same object from the reply: it gets the server id and
     * state 2 on success, and state 3 on failure or network error. The adapter is refreshed each
     * time.
     */
    private void sendMessage(GroupMessage message) {
        IUserProvide iUserProvide = UserProvide.getInstance();
        SendGroupMsgReqModel model = new SendGroupMsgReqModel();
        model.setGroupId(message.getGroupId());
        model.setContent(message.getContent());
        // For voice and image messages the content is a local file path, so it is sent both as
        // content and as the file.
        model.setFile(message.getContent());
        model.setType(message.getMsgType());
        model.setLengthTime(message.getLengthTime());
        model.setToken(YSApp.instance.getUserInfo().getToken());
        iUserProvide.sendGroupMsg(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    GroupMessage m = (GroupMessage) obj;
                    // The reply callbacks update the message argument, so a second send before
                    // the reply does not move these updates to the newer message.
                    message.setId(m.getId());
                    message.setState(2);
                    if (message.getMsgType() == 3) {
                        // The local recording is renamed to the server's file name inside
                        // recordDir, and the content then takes the server value. Playback looks
                        // up that file name in recordDir, so the sender's own clip plays without a
                        // download.
                        ImageUtils.renameFile(message.getContent(), AppConfig.recordDir + File.separator + ImageUtils.getFileName(m.getContent()));
                        message.setContent(m.getContent());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object obj, Object id) {
                message.setState(3);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetWorkError() {
                message.setState(3);
                adapter.notifyDataSetChanged();
            }
        }, false, "");
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A fresh timestamp-named JPEG in AppConfig.chatDir receives the camera output.
        tempImageFile = new File(AppConfig.chatDir, System.currentTimeMillis() + ".jpg");

        ImageUtils.touchFile(tempImageFile, true);

        // The pre-Nougat branch passes a plain file Uri. Otherwise the file is exposed through the
        // app's FileProvider authority with a read grant, because newer Android rejects file Uris
        // in intents.
        if (isPreNougat()) {
            tempImageUri = Uri.fromFile(tempImageFile);
        } else {
            tempImageUri = FileProvider.getUriForFile(this, "com.melterel.yswatches.fileprovider", tempImageFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);

        startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishes the camera or gallery action deferred by selectedFunction once its permission
        // is granted, and shows a toast on denial.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showLongToast(getString(R.string.please_allow_the_permission_to_continue));
            }
        }

        if (requestCode == WRITE_STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                showLongToast(getString(R.string.please_allow_the_permission_to_continue));
            }
        }

        // Every result is also forwarded to the recording-permission helper and to the base class,
        // whatever the request code.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initAdapter() {
        // The adapter is built on the same messages list that the click listener indexes.
        adapter = new ChatMessageAdapter(this, messages, createImageClickListener());
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji/function panel and consumes the key; only a second press
        // leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && chatKeyboard.isShow()) {
            chatKeyboard.hideLayout();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void openGallery() {
        // Below API 19 a GET_CONTENT chooser is used; otherwise a MediaStore pick. Both return the
        // image Uri in the result data.
        if (android.os.Build.VERSION.SDK_INT < 19) {// API 19
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.select_picture)), PICK_IMAGE_REQUEST);
        } else {
            tempImageFile = new File(AppConfig.chatDir, System.currentTimeMillis() + ".jpg");

            tempImageUri = Uri.fromFile(tempImageFile);

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.select_picture)), PICK_IMAGE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE_REQUEST:
                    // The camera wrote into tempImageFile through EXTRA_OUTPUT, so no result data
                    // is read here.
                    compressImage(tempImageFile.getAbsolutePath());
                    break;

                case PICK_IMAGE_REQUEST:
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            // Converts the picked content Uri to a file path. Any failure is
                            // reported to Bugly instead of crashing, and no message is sent.
                            File imageFile = org.kymjs.kjframe.utils.FileUtils.uri2File(this, uri);
                            compressImage(imageFile.getAbsolutePath());
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                    }
                    break;
            }
        }
    }

    private void compressImage(String path) {
        // Cancelling the unfinished task means its onPostExecute never runs, so only the newest
        // image becomes a message.
        if (compressTask != null && !compressTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            compressTask.cancel(true);
        }
        compressTask = new ImageCompressTask();
        compressTask.execute(path);
    }

    /**
     * Called from onDestroy so a pending compression does not post a message after the screen is
     * gone.
     */
    private void cancelCompressTask() {
        if (compressTask != null && !compressTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            compressTask.cancel(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecorded(VoiceRecordEvent info) {
        // Runs on the main thread; it builds a type 3 message from the recorded file path and
        // duration, shows it, sends it, and leaves voice-send mode.
        pendingMessage = createVoiceMessage(3, info.getFilePath(), info.getDuration());

        adapter.addMessage(pendingMessage);
        sendMessage(pendingMessage);
        chatKeyboard.setSendVoice(false);
    }

    /**
     * Builds an outgoing message of the given type from the current user's info, with state 1 and
     * the current time in seconds. It is used for voice (type 3) and for images (type 2, with
     * duration 0).
     */
    private GroupMessage createVoiceMessage(Integer type, String path, Integer duration) {
        GroupMessage message = new GroupMessage();

        message.setMsgType(type);
        message.setState(1);

        message.setGroupId(group.getId());
        message.setContent(path);
        message.setLengthTime(duration);
        message.setFromUserid(YSApp.instance.getUserInfo().getUserId() + "");
        message.setFromNickName(YSApp.instance.getUserInfo().getUserNick());
        message.setFromHeadUrl(YSApp.instance.getUserInfo().getUserHeadUrl());
        message.setSend(true);
        message.setState(1);
        message.setSendSuccess(true);
        message.setCrtTime(System.currentTimeMillis() / 1000);

        return message;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecordCancelled(VoiceCancelEvent info) {
        chatKeyboard.setSendVoice(false);
    }

    /**
     * This subscriber uses EventBus's default posting thread, which is required for
     * cancelEventDelivery below; it is why the adapter update is wrapped in runOnUiThread.
     * Priority 256 puts it ahead of lower-priority subscribers.
     */
    @Subscribe(priority = 256)
    public void onPushGroupMessage(GroupMessageBean msg) {
        GroupMessage groupMessage = CommonUtil.toGroupMessage(msg);
        // Ids are compared as long values rather than by Long reference.
        if (groupMessage.getGroupId().longValue() == group.getId().longValue()) {
            groupMessage.setState(2);
            if (groupMessage.getMsgType().intValue() == 1) {
                // Incoming text gets status 1 directly, so only voice messages carry a status that
                // playVoice may later report.
                groupMessage.setStatus(1);
            } else if (groupMessage.getMsgType().intValue() == 3) {
                // Type 2 downloads are a prefetch; onAudioDownloaded handles only type 1, so these
                // never trigger playback.
                downloadAudio(groupMessage, 2);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addMessage(groupMessage);
                }
            });
        } else {
            // Messages for other groups are kept in YSApp instead of being shown here.
            YSApp.instance.addGroupMessage(groupMessage);
        }

        // Stops lower-priority subscribers from also receiving this push while the chat screen is
        // registered.
        EventBus.getDefault().cancelEventDelivery(msg);
        L.e("======ChatActivity onPushGroupMessage========");
    }

    /**
     * Hands the message to AudioDownloadService with a type that comes back in GroupMessageInfo: 1
     * for a tap waiting to play, 2 for a prefetch.
     */
    private void downloadAudio(GroupMessage message, int type) {
        Intent intent = new Intent(ChatActivity.this, AudioDownloadService.class);
        intent.putExtra("group_message", message);
        intent.putExtra("download_audio_type", type);
        startService(intent);
    }

    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(ChatActivity.this);
                // Returning false lets the list still scroll.
                return false;
            }
        };
    }

    private OnChatItemClickListener createImageClickListener() {

        return new OnChatItemClickListener() {
            @Override
            public void onPhotoClick(int position) {
                Intent intent = new Intent(ChatActivity.this, PhotoViewActivity.class);
                // The position is used as an index into messages, which the adapter also displays.
                intent.putExtra("group_message", messages.get(position));
                startActivity(intent);
            }

            @Override
            public void onTextClick(int position) {
            }

            @Override
            public void onFaceClick(int position) {
            }

            @Override
            public void onVoiceClick(ImageView checkBox, int position) {
                GroupMessage message = messages.get(position);

                // 语音文件已下载则直接播放, 否则先下载
                if (ImageUtils.containsFileNamed(ImageUtils.getFileName(message.getContent()), AppConfig.recordDir)) {
                    playVoice(checkBox, message);
                } else {

                    // Only the most recent tap is remembered; it plays once its file is present.
                    pendingVoiceView = checkBox;
                    pendingVoiceMessage = message;
                    downloadAudio(message, 1);
                }
            }
        };
    }

    /**
     * Plays the remembered voice row once its file exists in recordDir. It checks the file itself,
     * not which message the event names, and then clears the pending pair so the clip plays only
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioDownloaded(GroupMessageInfo info) {
        switch (info.getType()) {
            case 1:
                if (pendingVoiceMessage != null && ImageUtils.containsFileNamed(ImageUtils.getFileName(pendingVoiceMessage.getContent()), AppConfig.recordDir)) {
                    playVoice(pendingVoiceView, pendingVoiceMessage);
                    pendingVoiceView = null;
                    pendingVoiceMessage = null;
                }
                break;
        }
    }

    private void playVoice(ImageView view, GroupMessage message) {
        // The previous row is reset before idleIconRes is reassigned, so it gets its own still
        // icon rather than the new clip's.
        if (playingView != null) {
            playingView.setImageResource(idleIconRes);
            playingView = null;
        }

        // Right-side drawables are used for the user's own messages and left-side ones for others,
        // matching the bubble side.
        if (adapter.isSelf(message)) {
            playingFrameRes = R.drawable.voice_right;
            idleIconRes = R.drawable.icon_voice_right3;
        } else {
            playingFrameRes = R.drawable.voice_left;
            idleIconRes = R.drawable.icon_voice_left3;
        }

        playingView = view;
        playingView.setImageResource(playingFrameRes);
        // The cast requires voice_right and voice_left to be frame animations.
        playingAnimation = (AnimationDrawable) view.getDrawable();
        playingAnimation.start();

        // Plays the file named after the content in recordDir; on completion, whatever row
        // playingView then holds is set back to idleIconRes.
        org.kymjs.chat.utils.MediaManager.playSound(AppConfig.recordDir + File.separator + ImageUtils.getFileName(message.getContent()), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playingView.setImageResource(idleIconRes);
            }
        });

        // A status of 0 is reported to the server once on playback; a null status is skipped.
        if (message.getStatus() != null && message.getStatus().intValue() == 0) {
            updateMessageStatus(message);
        }
    }

    /**
     * Sends the message id to the server; on success the status is set to 1 so the next playback
     * does not report it again. Failures leave the status at 0.
     */
    private void updateMessageStatus(GroupMessage message) {

        IUserProvide iUserProvide = UserProvide.getInstance();
        UpdateGroupMsgUserStatusReqModel model = new UpdateGroupMsgUserStatusReqModel();
        model.setId(message.getId());
        model.setToken(YSApp.instance.getUserInfo().getToken());
        iUserProvide.updateGroupMsgUserStatus(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                message.setStatus(1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object obj, Object id) {
            }

            @Override
            public void onNetWorkError() {
            }
        }, false, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from EventBus, closes any progress HUD and cancels a pending compression.
        EventBus.getDefault().unregister(this);

        dismissProgressHud();

        cancelCompressTask();
    }

    /**
     * Scales an image off the main thread and then posts it as an image message. The HUD is shown
     * before the work and closed when it finishes.
     */
    class ImageCompressTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressHud("图片处理中...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return compress(strings);
        }

        @Override
        protected void onPostExecute(String string) {
            onCompressed(string);
        }


        protected String compress(String... params) {
            ImageUtils2 utils = new ImageUtils2();
            // Output goes to a new timestamp-named JPEG in chatDir, bounded to 720 by 1080.
            String path = AppConfig.chatDir + File.separator + System.currentTimeMillis() + ".jpg";
            try {
                utils.resizeImageFile(params[0], path, 720, 1080, false);
            } catch (Exception e) {
                // On any resize failure the original file is sent unscaled instead.
                path = params[0];
            }
            return path;
        }

        protected void onCompressed(String path) {
            super.onPostExecute(path);

            dismissProgressHud();

            // Type 2 with duration 0 marks an image; it is shown and sent like the other outgoing
            // messages.
            pendingMessage = createVoiceMessage(2, path, 0);
            adapter.addMessage(pendingMessage);
            sendMessage(pendingMessage);
        }
    }
}
