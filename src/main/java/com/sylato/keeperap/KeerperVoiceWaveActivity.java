/*
 * Runs the sound-wave Wi-Fi setup screen. The user picks or types an SSID and password, and
 * pressing next starts three broadcasts at once: a WiFiDirectConfig sound configuration, a looping
 * DiscoveryClient multicast on a background thread, and a VoiceSender tone sent two seconds later.
 * A UdpBroadcastListener on port 24240 waits for the device to answer with its UID. That reply
 * stops all three and, one second later, opens ConfigAddDeviceInfoActivity. The flags started,
 * paused, connecting and configRunning tie this work to the lifecycle: onPause stops it, onResume
 * restarts it, and the background loop and the delayed tone both check configRunning before
 * acting.
 */
package com.sylato.keeperap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.discovery.DiscoveryClient;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UdpBroadcastListener;
import com.sylato.util.VoiceSender;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.sylato.util.WifiUtils;
import com.sylato.widget.EditTextDrawable;
import com.j.wifi.WifiApManager;
import com.j.listener.WifiApListener;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class KeerperVoiceWaveActivity extends BaseActivity implements OnClickListener {

    /**
     * Source IP reported by WiFiDirectConfig when config starts; it is packed into configKey and
     * multicastKey and passed to VoiceSender.
     */
    private int socketSrcIp;

    private String ssid;
    private String password;
    private String configKey;
    private AnimationDrawable waveAnimation;

    MediaPlayer mediaPlayer;

    /**
     * Shared between the UI thread and the multicast thread; clearing it ends that loop at its
     * next check and drops the pending tone.
     */
    private boolean configRunning;
    /**
     * Held by the multicast loop for its whole run, so the thread of a second startConfig waits
     * until the first loop exits.
     */
    private Object configLock;
    private ListView wifiListView;
    private WifiListAdapter wifiListAdapter;
    private TextView nextButton;
    private EditText wifiNameEdit;
    private EditTextDrawable wifiPwdEdit;
    private ImageView wifiArrow;
    private ImageView tipBackground;
    private LinearLayout exchangeWifiLayout;
    private LinearLayout wifiArrowLayout;
    private LinearLayout savePwdLayout;
    private ImageView savePwdImage;
    private UdpBroadcastListener udpConfigSocket;

	public Intent nextIntent;
    private List<ScanResult> scanResults;
    public ScanResult selectedScanResult;
	private boolean savePwd;

    private ArrayList<SWifiAp> apList;
    private WifiAdmin wifiHelper;
    private ProfileStore pwdStore;
	private RelativeLayout titleLayout;
	private ImageView backImage;
	private TextView titleText;
	private View titleLine;
    /**
     * started is set by the next button and gates the cleanup in onPause and onDestroy; paused
     * makes onResume restart the config; restarted and cancelled only let the spoken prompt replay
     * on such a restart.
     */
    private boolean started, restarted, paused, cancelled;
    /**
     * Makes initWaveConfig, and so the animation and AP listener setup, run once per activity even
     * if next is pressed again.
     */
    private boolean configStarted;
    private String multicastSsid;
    private String multicastKey;

    private boolean autoSavePwd = true;
    /**
     * Toggled by the arrow row to show or hide the scan list.
     */
    private boolean listExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.keerper_voice_wave);


        // The password store must be initialised before refreshSavePwdIcon reads it in onResume.
        pwdStore = ProfileStore.getInstance();
        pwdStore.init(this);

        // Created before any startConfig call, because the multicast thread synchronises on it.
        configLock = new Object();
        initViews();

    }

    @SuppressWarnings("deprecation")
	public void refreshWifiList() {
        // Builds a fresh WifiAdmin on each call; onResume relies on this so wifiHelper is set
        // before it reads the current SSID.
        wifiHelper = new WifiAdmin(this);
        wifiHelper.scanNetworksWithContext();
        // With Wi-Fi off only a toast is shown; the list still gets whatever the helper returns.
        if (!wifiHelper.isWifiEnabled()) {
            ToastDialogUtil.showToast(this, getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ)
                    + "");
        } else {
            wifiHelper.scanNetworksWithContext();
        }
        // A null or empty scan result becomes an empty list, so the adapter reports zero rows
        // instead of reading null.
        if (wifiHelper.getScanResults() != null && wifiHelper.getScanResults().size() > 0) {
            scanResults = wifiHelper.getScanResults();
        } else {
            scanResults = new ArrayList<ScanResult>();
        }
        // A new adapter is attached on each refresh, so the list shows the latest scanResults.
        wifiListAdapter = new WifiListAdapter(this);
        wifiListView.setAdapter(wifiListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWifiList();
        refreshSavePwdIcon();
        // Only a return from a pause that was not cancelled restarts the broadcast; clearing
        // connecting first makes startConfig take its start branch rather than its stop branch.
        if (paused && !cancelled) {
            connecting = false;
            startConfig();
        }

        // The currently connected SSID fills the name field, together with any password stored for
        // it.
        String ssid = wifiHelper.getCurrentSsid();
        if ((null != ssid) && ssid.startsWith("\""))
            ssid.length();

        wifiPwdEdit.setText(pwdStore.getString(ssid));

        wifiNameEdit.setText(ssid + "");


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing runs before next is pressed, so cleanup is skipped until then.
        if (started) {
            configRunning = false;
            WiFiDirectConfig.StopConfig();
			if (udpConfigSocket != null) {
				udpConfigSocket.stopListening();
			}
			VoiceSender.stopPlayer();
			if (smartConfig != null) {
				smartConfig.running = false;
			}
			// Marks the pause so onResume restarts config without replaying the spoken prompt.
			paused = true;
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("wifi", "退出窗口1");
		// Same shutdown as onPause, plus releasing the prompt player and clearing connecting.
		if (started) {
			configRunning = false;
			if (null != mediaPlayer) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

            connecting = false;
            WiFiDirectConfig.StopConfig();
			if (udpConfigSocket != null) {
				udpConfigSocket.stopListening();
			}
			VoiceSender.stopPlayer();
			if (smartConfig != null) {
				smartConfig.running = false;
			}
		}
		finish();

		super.onDestroy();
	}

    private void initWaveConfig() {
        wifiHelper = new WifiAdmin(this);
        this.apList = new ArrayList<SWifiAp>();

        // The background was set to keeper_send_sound_wave2 in initViews; the cast requires that
        // resource to be an animation drawable.
        waveAnimation = (AnimationDrawable) tipBackground.getBackground();
        waveAnimation.start();


        startConfig();


        // Keeps apList in step with the AP manager; the list is replaced wholesale on each update.
        WifiApManager.getInstance().setListener(new WifiApListener() {
            @Override
            public void onApListUpdated(List<SWifiAp> list) {
                apList.clear();
                apList.addAll(list);
            }
        });
    }

    public void halveVolume() {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Half of the music stream maximum, truncated: a maximum of 15 gives 7.
        int currentVolume = (int) (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

	boolean connecting = false;
	/**
	 * Message 999 arrives one second after the device's UDP reply and opens nextIntent with
	 * request code 1113, which onActivityResult watches.
	 */
	private Handler handler = new Handler() {
		byte[] buffer = null;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				configRunning = false;
				WiFiDirectConfig.StopConfig();
				if (udpConfigSocket != null) {
					udpConfigSocket.stopListening();
				}
				VoiceSender.stopPlayer();
				if (smartConfig != null) {
					smartConfig.running = false;
				}
				// nextIntent is assigned in the UDP handler right after 999 is queued; because of
				// the one-second delay on the same main looper, it is set before this runs.
				startActivityForResult(nextIntent, 1113);
			}
        }

    };
	private DiscoveryClient smartConfig = new DiscoveryClient();

	@SuppressLint("HandlerLeak")
	private void startConfig() {
        // Rejects the pair when password characters plus SSID bytes reach 120; a 60-character
        // password with a 60-byte SSID is refused.
        if (password.length() + ssid.getBytes().length >= 120) {
            getHelper().showMessage(R.string.wifiMingChengHMMZZDBXXY120GZF);
            return;
        }

        // 启动声波配置
        WiFiDirectConfig.StartnetConfig("", ssid, password, 50000);

        // connecting works as a toggle: false starts every broadcast, true stops them all in the
        // else branch.
        if (!connecting) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // The spoken prompt plays on a first start or after an explicit restart or cancel, not
            // when onResume restarts after a pause.
            if (!paused || restarted || cancelled) {
                if (UbiaApplication.isChinese()) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.connecting_ch2);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.connecting);
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            }

			socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
            // Builds '=', then one character per length, each offset by 0x30 so a 5-byte SSID
            // gives '5', then a two-digit hex checksum and the source IP as eight hex digits.
            configKey = String.format("%c%c%c%02x%08x", 0x3d, // = 号
					ssid.getBytes().length + 0x30,
					password.getBytes().length + 0x30,
					StringUtil.checksum(ssid, password),
					MediaUtil.normalizeInt(socketSrcIp));

			smartConfig.running = true;

			// Hex byte length, the fixed 08, the raw password, then the source IP as eight hex
			// digits; password abc12345 gives 0808abc12345 followed by the IP digits.
			multicastKey = String.format("%02x%02x%s%08x", password.getBytes().length, // 00-ff
					8,
					password, MediaUtil.normalizeInt(socketSrcIp));

			// Same layout for the SSID with zero in place of the IP: SSID Home gives
			// 0408Home00000000.
			multicastSsid = String.format("%02x%02x%s%08x", ssid.getBytes().length, // 00-ff
					8,
					ssid, 0, 0);

            // Volume is halved before the tone and prompt play.
            halveVolume();
            configRunning = true;

			// Each cycle multicasts, waits 2 s, waits 5 s, clears smartConfig.running, then waits
			// 7 s, about 14 s in all. configRunning is checked between waits, so a stop takes
			// effect within one wait of at most 7 s.
			TaskExecutor.instance.execute(new Runnable() {
				@Override
				public void run() {
					synchronized (configLock) {
						while ((configRunning == true) && (configRunning == true)) {
							smartConfig.start2(multicastSsid, multicastKey);

                            AppLog.logErrorAt("smart",
                                    "StartSmartConnection 一键配置mMultiCastssid：" + multicastSsid + "   mMultiCastkey："
                                            + multicastKey);
                            SystemClock.sleep(2000);

                            if ((configRunning == false) || (configRunning == false))
                                break;

                            SystemClock.sleep(5000);

                            if (configRunning == false) {
                                break;
                            }

							smartConfig.running = false;
                            if (configRunning == false)
                                break;

                            SystemClock.sleep(7000);
                        }
                    }
                }
            });

            // The tone starts two seconds after the multicast and is dropped if config was stopped
            // in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!configRunning)
                        return;
                    // 发声波
                    VoiceSender.sendSsid(ssid, password, socketSrcIp);
                }
            }, 2000);

            restarted = false;
            cancelled = false;

            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // Listens on UDP port 24240, through the Wi-Fi manager, for the device's reply.
            udpConfigSocket = new UdpBroadcastListener(24240, wifiManager);
			udpConfigSocket.setHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					// Message 2 carries the device UID. Every broadcast is stopped, message 999 is
					// queued for one second later, and the intent for the device-info screen is
					// built with the UID and a fixed password extra.
					case 2:
						Bundle deviceInfo = msg.getData();
							final String uid = deviceInfo.getString("UID");

						connecting = false;
						configRunning = false;
						WiFiDirectConfig.StopConfig();
						if (udpConfigSocket != null) {
							udpConfigSocket.stopListening();
						}
						VoiceSender.stopPlayer();
						if (smartConfig != null) {
							smartConfig.running = false;
						}
						handler.sendEmptyMessageDelayed(999, 1000);
						nextIntent = new Intent();
						nextIntent.setClass(KeerperVoiceWaveActivity.this, ConfigAddDeviceInfoActivity.class);
						nextIntent.putExtra("SCANRESULT_STR", uid);
						nextIntent.putExtra("selectPWD", "admin");
						nextIntent.putExtra("isOne", true);

						break;
					}
				}

            });

            // Set before listening starts, so a later startConfig call sees the running state and
            // stops instead.
            connecting = true;
            udpConfigSocket.startListening();


            paused = false;
        } else {
            // A call made while running stops every broadcast and the listener.
            connecting = false;
            configRunning = false;
            WiFiDirectConfig.StopConfig();
			if (udpConfigSocket != null) {
				udpConfigSocket.stopListening();
			}
			VoiceSender.stopPlayer();
			if (smartConfig != null) {
				smartConfig.running = false;
			}
		}

	}

    /**
     * A non-empty stored password for the typed SSID turns save on and fills the field; otherwise
     * save is off and the field is cleared. Runs on resume and when the name field loses focus.
     */
    public void refreshSavePwdIcon() {
        String ssid = wifiNameEdit.getText().toString();
        String pwd = pwdStore.getString(ssid);
        if (!StringUtil.isEmpty(pwd)) {
            savePwd = true;
            savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
            wifiPwdEdit.setText(pwd);
        }
        else {
            savePwd = false;
            wifiPwdEdit.setText("");
            savePwdImage.setImageResource(R.drawable.add_icon_save_password);
        }
    }

    public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		if(!DeviceFeatureFlags.isModel40()){
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.ShengBoLianJie));
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        exchangeWifiLayout = (LinearLayout) findViewById(R.id.exchange_wifi_ll);
        exchangeWifiLayout.setOnClickListener(this);

        wifiNameEdit = (EditText) findViewById(R.id.wifi_name_edit);
        wifiPwdEdit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        wifiListView = (ListView) findViewById(R.id.wifi_listview);
        wifiArrow = (ImageView) findViewById(R.id.wifi_arrow);
        wifiArrowLayout = (LinearLayout) findViewById(R.id.wifi_arrow_ll);
        tipBackground = (ImageView) findViewById(R.id.tip_bg_iv3);
        tipBackground.setBackgroundResource(R.drawable.keeper_send_sound_wave2);

        savePwdLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
        savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);
        savePwdLayout.setOnClickListener(this);
        wifiArrowLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        new PasswordVisibilityHelper(this, wifiPwdEdit).setDrawables(R.drawable.add_icon_new_seen,
                R.drawable.add_icon_new_unseen);

        // Leaving the name field looks up the password stored for the new name.
        wifiNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    refreshSavePwdIcon();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.left_ll:
            finish();
            break;
        case R.id.save_wifi_pwd_ll:
            // Only flips the flag and icon; the store is written when next is pressed.
            savePwd = !savePwd;
            if (savePwd) {
                savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
            }
            else {
                savePwdImage.setImageResource(R.drawable.add_icon_save_password);
            }
            break;
        case R.id.wifi_arrow_ll:
            listExpanded = !listExpanded;
            if (listExpanded) {
                wifiListView.setVisibility(View.VISIBLE);
            }
            else {
                wifiListView.setVisibility(View.GONE);
            }
            break;
        case R.id.exchange_wifi_ll:
            // Opens the system Wi-Fi settings; on return, onResume refreshes the list and the
            // current SSID.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            break;
        case R.id.camera_reset_next:
            ssid = wifiNameEdit.getText().toString().trim();
            password = wifiPwdEdit.getText().toString().trim();

            if (StringUtil.isEmpty(ssid)) {
                ToastDialogUtil.showToastWithDuration(this, getString(R.string.QingXuanZeYaoLianJieDWiFi), 0);
                return;
            }

            // With save off, any stored password is overwritten with an empty string, so
            // refreshSavePwdIcon later shows save off.
            if (savePwd)
                pwdStore.putString(ssid, password);
            else
                pwdStore.putString(ssid, "");

            started = true;

            // Only the first press starts config; later presses just update the stored password.
            if (!configStarted)
                initWaveConfig();
            configStarted = true;

            break;

        default:
            break;
        }
    }

    /**
     * Renders the activity's scanResults; a row click copies its SSID and stored password into the
     * form and collapses the list.
     */
    private class WifiListAdapter extends BaseAdapter {
        private Context context;

        public WifiListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (scanResults != null)
                return scanResults.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return getScanResult(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ScanResult getScanResult(int position) {
            if (scanResults == null)
                return null;
            // Out-of-range positions give null rather than throwing.
            if (scanResults.size() > position)
                return scanResults.get(position);
            else
                return null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Row views are recycled, and their child views are reached through the ViewHolder tag
            // instead of fresh lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_wifi_list, null);
                holder = new ViewHolder();
                holder.ssidText = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_wifi_needpwd);
                holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_wifi_level);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ScanResult result = getScanResult(position);
            if (result != null) {
                holder.ssidText.setText(result.SSID);

                holder.levelIcon.setBackgroundResource(WifiUtils.getWifiSignalIcon(result.level));
            }

            // Security mode 0 hides the lock icon; any other mode shows it.
            int wifiSecurityMode = WifiSecurityUtil.getWifiSecurityMode(result);
            if (wifiSecurityMode == 0) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectedScanResult = getScanResult(position);
                    wifiPwdEdit.setText(pwdStore.getString(selectedScanResult.SSID));
                    wifiNameEdit.setText(selectedScanResult.SSID);
                    wifiListView.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView ssidText;
            ImageView lockIcon;
            ImageView levelIcon;
        }

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1114 from the device-info screen is passed on to this activity's caller, and the
		// screen closes.
		if (resultCode == 1114 && requestCode == 1113) {
			setResult(1114, data);
			finish();
		}

	}
}
