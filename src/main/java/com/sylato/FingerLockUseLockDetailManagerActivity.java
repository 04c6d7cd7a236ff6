/*
 * Shows one lock user's fingerprints, passwords, card and allowed time window, and lets the user
 * rename them, add entries and open a separate time editor. Device and user records come in as
 * intent extras. Requests go out through the CPPPPIPCChannelManagement singleton. Replies come
 * back through three dispatcher singletons whose listeners are installed in onResume, and most of
 * them become message codes on messageHandler. Those codes show toasts, close the add dialogs and
 * re-request the user list. A fresh record for the same user id then replaces selectedUser, which
 * every view and the visibility rules read from.
 */
package com.sylato;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.FingerLockUserAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceConfig;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.NotifyDispatcher;
import com.sylato.manager.StatusDispatcher;
import com.sylato.manager.callback.IntCallback;
import com.sylato.manager.callback.NamedIntCallback;
import com.sylato.manager.callback.RecordCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AddFingerprintDialog;
import com.sylato.widget.PasswordDialog;
import com.sylato.widget.ScrollViewOfListView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one lock user: shows that user's fingerprints, passwords, card and allowed time
 * window, and starts add, rename and card requests against the device identified by
 * deviceInfo.deviceUid.
 */
public class FingerLockUseLockDetailManagerActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Card-row label; updateVisibility writes the user id into it while the user has a card.
   */
  private TextView cardDeleteText;
  /**
   * False only when the user's range is exactly 0 to 1440 minutes. refreshTimeText uses it to
   * choose between the range text and the whole-day text.
   */
  private boolean limitedTime;
  /**
   * Names read from the week array. loadWeekItems copies each into weekItems, and buildWeekText
   * indexes weekItems up to 6, so the array needs at least seven entries.
   */
  private String[] weekNames;
  private String startTimeText;
  private String endTimeText;
  /**
   * Add-fingerprint row, shown only while findEmptyFingerSlot finds a free slot, and for lockType
   * 1 only when that slot is 0.
   */
  private RelativeLayout newUserLayout;
  private boolean userEditing;
  private android.widget.ProgressBar loadingBar;
  private ScrollViewOfListView fingerList;
  private ScrollViewOfListView passwordList;
  private DeviceInfo deviceInfo;
  private FingerLockUserAdapter fingerAdapter;
  private FingerLockUserAdapter passwordAdapter;
  private ImageView backImage;
  private Dialog nameDialog;
  private String newName;
  /**
   * The user on screen, and the single source for every view. It is replaced when onFingerLock
   * delivers a record with the same user id, and changed in place by rename and by time results.
   */
  private FingerLockBean selectedUser;
  private LinearLayout alarmLockLayout;
  private LinearLayout normalLockLayout;
  private LinearLayout passwordLayout;
  private LinearLayout cardAddLayout;
  private LinearLayout cardLayout;
  private RelativeLayout passwordRel;
  private RelativeLayout cardDelLayout;
  /**
   * Latest fingerprint dialog. dismissDialogs closes it when a result code arrives, and its
   * dismiss listener releases it.
   */
  private AddFingerprintDialog fingerDialog;
  private PasswordDialog passwordDialog;
  private TextView nameText;
  private TextView commitText;
  private TextView timeAllowText;
  private List<FingerLockBean> fingerUsers = new ArrayList();
  /**
   * One item per day name. buildWeekText rewrites their enabled flags from the bit mask: entry 6
   * belongs to bit 0, and entries 0 to 5 belong to bits 1 to 6.
   */
  private List<DeviceConfig> weekItems = new ArrayList();
  /**
   * Reused text for the day list. It is cleared and rebuilt by buildWeekText on every refresh.
   */
  private StringBuilder weekSummary = new StringBuilder();
  /**
   * Holds only the bit-0 day name, so it can be appended after the bit 1 to 6 names.
   */
  private StringBuilder weekDays = new StringBuilder();

  /**
   * Built during construction on the main thread, so handleMessage runs on the UI thread even when
   * dispatcher callbacks arrive elsewhere. bindDeviceCallback and bindLockResultCallback send 1111
   * to 1116, while status codes from bindFingerListener pass through unchanged. Codes 1111, 1113,
   * 1115 and 0 re-request the user list, and the new record lands in onFingerLock.
   */
  Handler messageHandler = new Handler() {
    public void handleMessage(Message message) {
      super.handleMessage(message);
      switch (message.what) {
      case 1111:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.TianJiaChengGong, Toast.LENGTH_SHORT);
        CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(FingerLockUseLockDetailManagerActivity.this.deviceInfo.deviceUid);
        dismissDialogs();

        break;
      // Codes 1112, 1114 and 1116 only show a toast and leave any open add dialog in place.
      case 1112:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.TianJiaShiBai,Toast.LENGTH_SHORT);
        break;
      case 1113:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.XiuGaiChengGong,Toast.LENGTH_SHORT);
        dismissDialogs();
        CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(FingerLockUseLockDetailManagerActivity.this.deviceInfo.deviceUid);

        break;
      // Only hides the list loading bar; it shows no toast and makes no request.
      case 1110:
    	  FingerLockUseLockDetailManagerActivity.this.loadingBar.setVisibility(View.GONE);

        break;
      case 1114:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.XiuGaiShiBai,Toast.LENGTH_SHORT);

        break;
      case 1115:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.ShanChuChengGong,Toast.LENGTH_SHORT);
        CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(FingerLockUseLockDetailManagerActivity.this.deviceInfo.deviceUid);
        dismissDialogs();
        break;
      case 1116:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.ShanChuShiBai,Toast.LENGTH_SHORT);
        break;
      // The negative codes and codes 1 to 6 show a toast and close both add dialogs without
      // reloading the list.
      case -400:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.ZhiWenSuoZhengZaiLuRZ,Toast.LENGTH_SHORT);
        dismissDialogs();
        break;
      case -401:
        ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.ZhiWenYiCunZai,Toast.LENGTH_SHORT);
        dismissDialogs();
        break;
      case 3:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.WeiZhiCuoWu,Toast.LENGTH_SHORT);
        dismissDialogs();
        break;
      case 4:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.YongHuQuXiaoLuRu,Toast.LENGTH_SHORT);
        dismissDialogs();
        break;
      case 5:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.LuRuZhong,Toast.LENGTH_SHORT);
        dismissDialogs();
        break;
      case 6:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.YongHuYiCunZai,Toast.LENGTH_SHORT);
        dismissDialogs();
        break;
      // Status code 0 is the only code from bindFingerListener that also reloads the user list.
      case 0:
        ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.LuRuChengGong,Toast.LENGTH_SHORT);
        dismissDialogs();
        CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(FingerLockUseLockDetailManagerActivity.this.deviceInfo.deviceUid);
        break;
      case 1:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.LuRuChaoShi,Toast.LENGTH_SHORT);
        dismissDialogs();
        break;
      case 2:
    	  ToastDialogUtil.showToastWithDuration(FingerLockUseLockDetailManagerActivity.this, R.string.YouXiangTongZhiWen,Toast.LENGTH_SHORT);
        dismissDialogs();
      }
    }
  };

  /**
   * Only onEdit acts: it marks the tapped entry's user as the rename target and opens the rename
   * dialog. Delete and register do nothing here.
   */
  FingerLockUserAdapter.FingerLockUserListener fingerListener = new FingerLockUserAdapter.FingerLockUserListener() {
    public void onEdit(FingerLockBean user) {
      FingerLockUseLockDetailManagerActivity.this.userEditing = true;
      FingerLockUseLockDetailManagerActivity.this.selectedUser = user;
      FingerLockUseLockDetailManagerActivity.this.showRenameDialog();
    }

    public void onDelete(FingerLockBean user)
    {
    }

    public void onRegister(FingerLockBean user)
    {
    }
  };
  /**
   * Same behaviour as fingerListener, attached to the password list.
   */
  FingerLockUserAdapter.FingerLockUserListener passwordListener = new FingerLockUserAdapter.FingerLockUserListener() {
    public void onEdit(FingerLockBean user) {
      FingerLockUseLockDetailManagerActivity.this.userEditing = true;
      FingerLockUseLockDetailManagerActivity.this.selectedUser = user;
      FingerLockUseLockDetailManagerActivity.this.showRenameDialog();
    }

    public void onDelete(FingerLockBean user)
    {
    }

    public void onRegister(FingerLockBean user)
    {
    }
  };

  /**
   * Both extras must be present, because initViews reads deviceInfo and calls
   * selectedUser.getName() without a null guard. They must therefore be read before initViews
   * runs.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_finger_lock_detail);
    this.deviceInfo = ((DeviceInfo)getIntent().getExtras().getSerializable("mDeviceInfo"));
    this.selectedUser = ((FingerLockBean)getIntent().getExtras().getSerializable("FingerLockBean"));
    // Sets the sleep value to 200 while the screen is built; onResume later replaces it with
    // 20000.
    CPPPPIPCChannelManagement.getInstance().setSleepTime(this.deviceInfo.deviceUid, 200);

    initViews();
  }

  /**
   * Listeners are installed before the list request so its reply reaches this screen. Running this
   * on every resume also refreshes the record after returning from the time editor.
   */
  protected void onResume() {
    super.onResume();
    bindDeviceCallback();
    bindFingerListener();
    bindLockResultCallback();
    CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(this.deviceInfo.deviceUid);
    CPPPPIPCChannelManagement.getInstance().setSleepTime(this.deviceInfo.deviceUid, 20000);

    updateVisibility();
  }

  /**
   * Clears the status listener and drops queued messages, so no toast or list request runs for a
   * destroyed screen. The control and notify listeners are not cleared here.
   */
  protected void onDestroy() {
    super.onDestroy();
	StatusDispatcher.getInstance().setListener(null);
    this.messageHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Forwards every status code as message.what; a code with no case in handleMessage is ignored.
   */
  public void bindFingerListener() {
	StatusDispatcher.getInstance().setListener(new IntCallback() {
      public void onStatus(int code) {
    	  FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(code);
      }
    });
  }

  /**
   * Turns each boolean outcome into a success or failure code: stop gives 1115/1116, start gives
   * 1113/1114, and progress gives 1111/1112.
   */
  public void bindDeviceCallback() {
    ControlDispatcher.getInstance().setListener(new RecordCallback() {
      public void onRecordPause(boolean success) {
      }

      public void onRecordStop(boolean success) {
        if (success)
        	FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1115);
        else
        	FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1116);
      }

      public void onRecordStart(boolean success) {
        if (success)
        	FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1113);
        else
        	FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1114);
      }

      // Ignores null records and records for other users. The field is replaced on the calling
      // thread, and the views are redrawn through runOnUiThread because they may only be touched
      // on the UI thread.
      public void onFingerLock(boolean success, FingerLockBean user) {
        if ((user == null) || (user.getUserId() != FingerLockUseLockDetailManagerActivity.this.selectedUser.getUserId())) return;
        
        FingerLockUseLockDetailManagerActivity.this.selectedUser = user;
        runOnUiThread(new Runnable() {
          public void run() {
            FingerLockUseLockDetailManagerActivity.this.nameText.setText("" + FingerLockUseLockDetailManagerActivity.this.selectedUser.getName());
            // Passes the same 2 and 1 that initViews uses, so each list keeps showing the same
            // kind of entries after a refresh.
            FingerLockUseLockDetailManagerActivity.this.fingerAdapter.showUsers(FingerLockUseLockDetailManagerActivity.this.selectedUser, 2, FingerLockUseLockDetailManagerActivity.this.deviceInfo.deviceUid);
            FingerLockUseLockDetailManagerActivity.this.passwordAdapter.showUsers(FingerLockUseLockDetailManagerActivity.this.selectedUser, 1, FingerLockUseLockDetailManagerActivity.this.deviceInfo.deviceUid);
            FingerLockUseLockDetailManagerActivity.this.loadingBar.setVisibility(View.GONE);
            FingerLockUseLockDetailManagerActivity.this.updateVisibility();
          }
        });
      }

      // The userId argument is not used; only the success flag chooses between 1111 and 1112.
      public void onRecordProgress(boolean success, int userId) {
        if (success)
        	FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1111);
        else
        	FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1112);
      }
    });
  }

  /**
   * Looks up and wires every view, then fills both lists and the time text from the record passed
   * in the intent, before any device reply arrives.
   */
  public void initViews() {
    findViewById(R.id.title_line).setVisibility(View.VISIBLE);
    this.backImage = ((ImageView)findViewById(R.id.back));
    this.backImage.setImageResource(R.drawable.selector_back_img);
    this.backImage.setVisibility(View.VISIBLE);
    findViewById(R.id.left_ll).setOnClickListener(this);

    // The title is guarded against a null user, but the name field further down is not, so
    // selectedUser must still be non-null by then.
    if (this.selectedUser != null) {
    	((TextView)findViewById(R.id.title)).setText(this.selectedUser.getName());
    }

    this.loadingBar = ((ProgressBar)findViewById(R.id.ListprogressBar));

    this.fingerList = ((ScrollViewOfListView)findViewById(R.id.list));
    this.passwordList = ((ScrollViewOfListView)findViewById(R.id.listpassword));

    this.fingerAdapter = new FingerLockUserAdapter(this);
    this.fingerAdapter.setListener(this.fingerListener);

    this.passwordAdapter = new FingerLockUserAdapter(this);
    this.passwordAdapter.setListener(this.passwordListener);

    this.fingerList.setAdapter(this.fingerAdapter);
    this.passwordList.setAdapter(this.passwordAdapter);

    this.normalLockLayout = ((LinearLayout)findViewById(R.id.new_normallock_ll));
    this.normalLockLayout.setOnClickListener(this);
    this.alarmLockLayout = ((LinearLayout)findViewById(R.id.new_alarmlock_ll));
    this.alarmLockLayout.setOnClickListener(this);
    this.passwordRel = ((RelativeLayout)findViewById(R.id.new_password_rel));
    this.passwordRel.setOnClickListener(this);
    this.cardAddLayout = ((LinearLayout)findViewById(R.id.new_card_add_ll));
    this.cardAddLayout.setOnClickListener(this);
    this.cardDelLayout = ((RelativeLayout)findViewById(R.id.new_card_del_rl));
    this.cardDelLayout.setOnClickListener(this);
    this.cardLayout = ((LinearLayout)findViewById(R.id.card_ll));

    this.nameText = ((TextView)findViewById(R.id.smartlock_name_edit));
    View usersName = findViewById(R.id.timeallow_tv);
    View usersTime = findViewById(R.id.timeallow_ll);
    if (this.nameText != null) this.nameText.setText("" + this.selectedUser.getName());

    // For lockType 1 the card section is shown and the alarm-fingerprint and time rows are hidden;
    // every other type gets the reverse.
    if (this.deviceInfo.lockType == 1) {
      this.alarmLockLayout.setVisibility(View.GONE);
      this.cardLayout.setVisibility(View.VISIBLE);
      usersTime.setVisibility(View.GONE);
      usersName.setVisibility(View.GONE);
    } else {
      this.alarmLockLayout.setVisibility(View.VISIBLE);
      this.cardLayout.setVisibility(View.GONE);
      usersTime.setVisibility(View.VISIBLE);
      usersName.setVisibility(View.VISIBLE);
    }
    this.cardDeleteText = ((TextView)findViewById(R.id.new_card_del_tv));
    this.cardDeleteText.setOnClickListener(this);
    this.commitText = ((TextView)findViewById(R.id.finish_commit_tv));
    this.commitText.setOnClickListener(this);
    findViewById(R.id.btn_edit).setOnClickListener(this);

    // Initial fill from the intent's record. onFingerLock repeats these two calls with the fresh
    // record.
    this.fingerAdapter.showUsers(this.selectedUser, 2, this.deviceInfo.deviceUid);
    this.passwordAdapter.showUsers(this.selectedUser, 1, this.deviceInfo.deviceUid);
    RelativeLayout selectedTime = (RelativeLayout)findViewById(R.id.timeallow_ll);
    selectedTime.setOnClickListener(this);
    this.timeAllowText = ((TextView)findViewById(R.id.timeallowdetail_tv));

    // Has to run before refreshTimeText, because buildWeekText reads weekItems by index.
    loadWeekItems();

    refreshTimeText();
    this.newUserLayout = ((RelativeLayout)findViewById(R.id.new_user_rel));
    this.passwordLayout = ((LinearLayout)findViewById(R.id.new_password_ll));
    findViewById(R.id.new_card_add_ll).setOnClickListener(this);
    findViewById(R.id.new_card_del_iv).setOnClickListener(this);
  }

  /**
   * Appends to weekItems rather than replacing it, so a second call would double the list. It is
   * called once, from initViews.
   */
  public void loadWeekItems()
  {
    this.weekNames = getResources().getStringArray(R.array.week_zhou_time);
    for (int i = 0; i < this.weekNames.length; i++) {
      DeviceConfig item = new DeviceConfig();
      item.text = this.weekNames[i];
      this.weekItems.add(item);
    }
  }

  /**
   * Rebuilds the day text, then decides limitedTime from the minute range. For example, 0 and 1440
   * give false, while 480 and 1080 give true.
   */
  public void updateTimeRange()
  {
    buildWeekText();

    if ((this.selectedUser.startTimeMin == 0) && (this.selectedUser.endTimeMin == 1440)) {
      this.limitedTime = false;
    } else {
      this.limitedTime = true;
    }

    // Minutes are multiplied by 60 before formatting; for example, 510 becomes 30600.
    this.startTimeText = DateTimeUtil.formatDurationHm(this.selectedUser.startTimeMin * 60);
    this.endTimeText = DateTimeUtil.formatDurationHm(this.selectedUser.endTimeMin * 60);
  }

  /**
   * Treats -1 and 127 as every day and appends a from/to phrase built from three strings. 127 sets
   * all seven bits that buildWeekText reads. A byte 0xFF stored through getByteExtra arrives here
   * as -1.
   */
  public boolean appendEveryDay(int week)
  {
    if ((week == -1) || (week == 127))
    {
      this.weekSummary.append(getResources().getString(R.string.ZhouYi) + getResources().getString(R.string.Zhi) + getResources().getString(R.string.ZhouRi));

      return true;
    }
    return false;
  }

  /**
   * Builds the day list from bits 0 to 6 of selectedUser.weekDays unless appendEveryDay already
   * wrote the every-day phrase. When that phrase is written, the enabled flags in weekItems are
   * left unchanged.
   */
  public void buildWeekText()
  {
    this.weekSummary.delete(0, this.weekSummary.length());
    this.weekDays.delete(0, this.weekDays.length());

    if (!appendEveryDay(this.selectedUser.weekDays))
    {
      for (int i = 0; i <= 6; i++) {
        // Example: a mask of 3 sets bit 0, which enables entry 6 and stores its name in weekDays,
        // and bit 1, which enables entry 0 and adds it to weekSummary. The result is entry 0's
        // name, a space, then entry 6's name.
        int dayFlag = this.selectedUser.weekDays >> i & 0x1;
        if (i == 0) {
          DeviceConfig item = this.weekItems.get(6);
          item.enabled = false;
          if (dayFlag == 1) {
            item.enabled = true;
            this.weekDays.append(item.text);
          }
        } else {
          DeviceConfig item = this.weekItems.get(i - 1);
          item.enabled = false;
          if (dayFlag == 1) {
            item.enabled = true;
            this.weekSummary.append(item.text + " ");
          }
        }
      }
      // The bit-0 day is appended last, after the bit 1 to 6 names.
      this.weekSummary.append(this.weekDays);
    }
  }

  /**
   * Each dialog is checked for null and for being shown, so this can run from any result code
   * whether or not a dialog was ever opened.
   */
  public void dismissDialogs() {
    if ((this.fingerDialog != null) && (this.fingerDialog.isShowing()))
      this.fingerDialog.dismiss();
    if ((this.passwordDialog != null) && (this.passwordDialog.isShowing()))
      this.passwordDialog.dismiss();
  }

  /**
   * Scans the first five fingerprint ids and returns the first non-null one whose idValid is 0.
   * Null entries are skipped rather than counted as free. Returns -1 when none is found, which the
   * callers treat as "limit reached".
   */
  private int findEmptyFingerSlot() {
    for (int i = 0; i < 5; i++) {
      if ((this.selectedUser.getFingerLockIds()[i] != null) && (this.selectedUser.getFingerLockIds()[i].idValid == 0)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Every add, rename or time action also reveals commitText. Back and commit both just finish,
   * because edits have already been sent as they were made.
   */
  public void onClick(View view) {
    switch (view.getId())
    {
    // Card add and delete both send only the device uid and the user id. hasCard changes on screen
    // only when a later user record arrives.
    case R.id.new_card_add_ll:
      CPPPPIPCChannelManagement.getInstance().addBLELockCard(this.deviceInfo.deviceUid, this.selectedUser.getUserId()); break;
    case R.id.new_card_del_iv:
      CPPPPIPCChannelManagement.getInstance().delBLELockCard(this.deviceInfo.deviceUid, this.selectedUser.getUserId()); break;
    case R.id.left_ll:
    case R.id.finish_commit_tv:
    	finish();
      break;
    case R.id.btn_edit:
      showRenameDialog();
      this.commitText.setVisibility(View.VISIBLE);
      break;
    case R.id.new_normallock_ll:
      // The dialog is given 2 here and 1 for the alarm row below; the same slot check guards both.
      if (findEmptyFingerSlot() != -1) {
        this.fingerDialog = new AddFingerprintDialog(this, this.deviceInfo, this.selectedUser, 2, getResources().getString(R.string.TianJiaKaiSuoZhiWen));

        // Reads the field when the dialog is dismissed, so it releases whichever dialog was
        // assigned last.
        this.fingerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          public void onDismiss(DialogInterface dialog) {
        	  FingerLockUseLockDetailManagerActivity.this.fingerDialog.release();
          }
        });
        this.fingerDialog.show();
        this.commitText.setVisibility(View.VISIBLE);
      } else {
        ToastDialogUtil.showToast(this, getString(R.string.ZhiWenShuLiangYiDaSX));
      }
      break;
    case R.id.new_alarmlock_ll:
      if (findEmptyFingerSlot() != -1) {
        this.fingerDialog = new AddFingerprintDialog(this, this.deviceInfo, this.selectedUser, 1, getResources().getString(R.string.TianJiaXieChiBaoJingZW));

        this.fingerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          public void onDismiss(DialogInterface dialog) {
        	  FingerLockUseLockDetailManagerActivity.this.fingerDialog.release();
          }
        });
        this.fingerDialog.show();
        this.commitText.setVisibility(View.VISIBLE);
      } else {
        ToastDialogUtil.showToast(this, getString(R.string.ZhiWenShuLiangYiDaSX));
      }
      break;
    // Takes the first of three passwords whose key is empty. Each of the three entries and its key
    // must be non-null. When all three are set, the add is refused with a toast.
    case R.id.new_password_rel:
      int nullIndex = -1;
      for (int i = 0; i < 3; i++) {
        if (this.selectedUser.getFingerLockKeys()[i].key.isEmpty()) {
          nullIndex = i;
          break;
        }
      }
      if (nullIndex == -1) {
        ToastDialogUtil.showToast(this, getString(R.string.MiMaShuLiangYiDaSX));
        return;
      }
      this.passwordDialog = new PasswordDialog(this, this.deviceInfo, this.selectedUser, nullIndex, getResources().getString(R.string.TianJiaMiMa));

      this.passwordDialog.show();
      this.commitText.setVisibility(View.VISIBLE);
      break;
    // Opens the time editor with request code 111 and the current user and device;
    // onActivityResult applies its answer.
    case R.id.timeallow_ll:
      Intent intent = new Intent(this, SmartLockSelectFingerLockAgingTimeActivity.class);
      intent.putExtra("FingerLockBean", this.selectedUser);
      intent.putExtra("mDeviceInfo", this.deviceInfo);
      startActivityForResult(intent, 111);
      this.commitText.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }
  }

  /**
   * Builds a fresh name dialog on each call. It hides the password and verify parts of the shared
   * layout and pre-fills the current name.
   */
  private void showRenameDialog() {
    this.nameDialog = new Dialog(this, R.style.Theme_Transparent);
    View contentView = this.nameDialog.getLayoutInflater().inflate(R.layout.item_gateway_name_change, null);
    this.nameDialog.setCanceledOnTouchOutside(true);
    this.nameDialog.setContentView(contentView);

    TextView titleText = (TextView)contentView.findViewById(R.id.setting_title_tv);
    final EditText nameEditText = (EditText)contentView.findViewById(R.id.gateway_name_et);
    RelativeLayout verifyLayout = (RelativeLayout)contentView.findViewById(R.id.alarm_user_rel);
    ImageView verifyImage = (ImageView)contentView.findViewById(R.id.alarm_user_img);
    ((LinearLayout.LayoutParams)((ImageView)contentView.findViewById(R.id.img_space)).getLayoutParams()).topMargin = DensityUtil.dip2px(this, 10);
    EditText pwdEditText = (EditText)contentView.findViewById(R.id.finger_pwd_et);
    TextView cancelButton = (TextView)contentView.findViewById(R.id.name_change_cancel);
    TextView commitButton = (TextView)contentView.findViewById(R.id.name_change_ok);
    pwdEditText.setVisibility(View.GONE);
    verifyLayout.setVisibility(View.GONE);
    nameEditText.setText("" + this.selectedUser.getName());
    titleText.setText(getString(R.string.XiuGaiZhiWenSuoYongHMC));

    commitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
    	  FingerLockUseLockDetailManagerActivity.this.newName = nameEditText.getText().toString().trim();
        // The trimmed name must be non-empty and must pass StringUtil.containsSpecialChar,
        // otherwise a message is shown and the dialog stays open.
        if ((FingerLockUseLockDetailManagerActivity.this.newName.length() == 0) || (StringUtil.containsSpecialChar(FingerLockUseLockDetailManagerActivity.this.newName))) {
        	FingerLockUseLockDetailManagerActivity.this.getHelper().showMessage(R.string.QingShuRuMingCheng);
          return;
        }

        // The limit counts bytes, not characters. With UTF-8, 31 ASCII letters pass, but 11
        // characters of three bytes each give 33 bytes and are refused.
        if (FingerLockUseLockDetailManagerActivity.this.newName.getBytes().length >= 32) {
        	FingerLockUseLockDetailManagerActivity.this.getHelper().showMessage(R.string.MingZiGuoZhangQingZhongXSR);
        } else {
          if (FingerLockUseLockDetailManagerActivity.this.selectedUser != null) {
            // The name is changed on the local record before the request, and the whole record is
            // sent. A failed edit therefore leaves the new name on screen until the next list
            // reload.
            FingerLockUseLockDetailManagerActivity.this.selectedUser.setName(FingerLockUseLockDetailManagerActivity.this.newName);
            CPPPPIPCChannelManagement.getInstance().editFingerLockUser(FingerLockUseLockDetailManagerActivity.this.deviceInfo.deviceUid, FingerLockUseLockDetailManagerActivity.this.selectedUser);
          }
          FingerLockUseLockDetailManagerActivity.this.nameDialog.dismiss();
        }
      }
    });
    // Cancel also clears the reference, while commit only dismisses the dialog.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
    	  FingerLockUseLockDetailManagerActivity.this.nameDialog.dismiss();
    	  FingerLockUseLockDetailManagerActivity.this.nameDialog = null;
      }
    });
    // Runs for commit, cancel and outside touches alike, so userEditing returns to false however
    // the dialog closes.
    this.nameDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialog) {
    	  FingerLockUseLockDetailManagerActivity.this.userEditing = false;
      }
    });
    this.nameDialog.show();
  }

  /**
   * The uid argument is ignored. Any failure posts 1114, but a success posts 1113 only when param
   * is 1027, so other successful notifications are dropped.
   */
  private void bindLockResultCallback() {
    NotifyDispatcher.getInstance().setListener(new NamedIntCallback() {
      public void onNamedInt(String uid, int param, boolean s) {
        if (s) {
          if (param == 1027)
        	  FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1113);
        } else
          FingerLockUseLockDetailManagerActivity.this.messageHandler.sendEmptyMessage(1114);
      }
    });
  }

  /**
   * Recomputes the day list and range from selectedUser, then writes either "days start-end" or
   * the days followed by the whole-day string.
   */
  public void refreshTimeText() {
    updateTimeRange();

    this.startTimeText = DateTimeUtil.formatDurationHm(this.selectedUser.startTimeMin * 60);
    this.endTimeText = DateTimeUtil.formatDurationHm(this.selectedUser.endTimeMin * 60);

    if (this.limitedTime) {
      // Example: days from the mask 3 with minutes 480 and 1080 give the two day names, then a
      // space, then the formatted start and end joined by a dash.
      this.timeAllowText.setText(this.weekSummary + " " + this.startTimeText + "-" + this.endTimeText);
    }
    else
      this.timeAllowText.setText(this.weekSummary + " " + getResources().getString(R.string.QuanTianHou));
  }

  /**
   * Acts only on request 111 with result 112. Missing extras fall back to a week of 0 and times of
   * -1. The values are stored on selectedUser and the text is redrawn; no device request is made
   * here.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 111) && (resultCode == 112)) {
      this.selectedUser.weekDays = data.getByteExtra("bWeek", (byte)0);
      this.selectedUser.startTimeMin = data.getIntExtra("startTime", -1);
      this.selectedUser.endTimeMin = data.getIntExtra("endTime", -1);
      refreshTimeText();
    }
  }

  /**
   * Decides which add rows and which card row to show from the current selectedUser. It runs on
   * resume and after each fresh record.
   */
  private void updateVisibility()
  {
    // Example for lockType 1: slot 0 filled and slot 1 free gives 1, so the add row is hidden;
    // slot 0 free gives 0, so it is shown.
    int nullIndex = findEmptyFingerSlot();

    if (nullIndex == -1) {
      if (this.newUserLayout != null)
        this.newUserLayout.setVisibility(View.GONE);
    }
    else
    {
      if (this.newUserLayout != null)
        this.newUserLayout.setVisibility(View.VISIBLE);
      
      // 此类锁只支持1个指纹录入，第一个如果已录入，隐藏录入按钮
      if (this.deviceInfo.lockType == 1) {
    	  if (this.newUserLayout != null) {
    	      if (nullIndex > 0) 
    	        this.newUserLayout.setVisibility(View.GONE);
    	      else
    	        this.newUserLayout.setVisibility(View.VISIBLE);
    	  }
      }
    }

    // Same first-empty-key scan as the password click handler; for lockType 1, only index 0 keeps
    // the password row visible.
    int nullPasswordIndex = -1;
    for (int i = 0; i < 3; i++) {
      if (this.selectedUser.getFingerLockKeys()[i].key.isEmpty()) {
        nullPasswordIndex = i;
        break;
      }
    }

    
    AppLog.logDebugSimple(" nullPasswordIndex:" + nullPasswordIndex + "  nullIndex:" + nullIndex + " mCurSelectedFingerLockUser.mcu_user_id:" + (int) this.selectedUser.userId);
    if (nullPasswordIndex == -1) {
      if (this.passwordLayout != null)
        this.passwordLayout.setVisibility(View.GONE);
    }
    else
    {
      if (this.passwordLayout != null)
        this.passwordLayout.setVisibility(View.VISIBLE);
      // 此类锁只支持1个密码录入，第一个如果已录入，隐藏录入按钮
      if (this.deviceInfo.lockType == 1) {
        if (this.passwordLayout != null) {
          if (nullPasswordIndex > 0) 
            this.passwordLayout.setVisibility(View.GONE);
          else {
              this.passwordLayout.setVisibility(View.VISIBLE);
          }
        }
      }
    }
    
    // With a card, the add row gives way to the delete row, whose label shows the user id as a
    // number.
    if (this.selectedUser.hasCard) {
      this.cardAddLayout.setVisibility(View.GONE);
      this.cardDelLayout.setVisibility(View.VISIBLE);
      this.cardDeleteText.setText("" + (int) this.selectedUser.userId);
    }
    else
    {
      this.cardDelLayout.setVisibility(View.GONE);
      this.cardAddLayout.setVisibility(View.VISIBLE);
    }
  }
}
