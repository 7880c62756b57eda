/*
 * Demo screen that drives one SDK singleton. onCreate shows the splash and privacy step, registers
 * a callback object for login, account-change, exit and payment results, and hands over the launch
 * intent; after that, every Activity lifecycle and result callback is forwarded to the same
 * singleton after its super call. A grid of buttons, built by the inner adapter from mItemArray,
 * routes each tap by its index into one switch in initView, where each case exercises one SDK or
 * platform feature. The role model built in initData is shared by the role-report case and the
 * payment case.
 */
package com.valtavo.msdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.valtavo.common.md.callback.XiPuChooseSDKCallback;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;
import com.valtavo.msdk.R;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuPrivacyCallback;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.check.SOEmulatorUtil;
import com.valtavo.startobj.util.common.SOCommonUtil;
import com.valtavo.startobj.util.device.SODeviceUtils;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.pack.XiPuChannelReader;
import com.valtavo.startobj.util.pack.tool.ChannelInfo;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
    private Activity mActivity;
    /**
     * 需要您动态申请的权限，一般为可能使用但受到权限管理影响的权限。如果没有权限会影响使用的请在activity直接添加，无需多次提示
     */
    private String[] grantPermission = {

    };
    private GridView mGridView;
    /**
     * Order matters: a label's index is its case number in onItemClick's switch, and the first
     * four labels get the red background in getView, so inserting an entry shifts every later
     * action.
     */
    private String[] mItemArray = {
            "登录",
            "角色创建/登录/升级",
            "支付",
            "登出",
            "模拟器校验",
            "获取oaid",
            "退到后台",
            "论坛",
            "分享文本",
            "分享图片",
            "展示激励广告",
            "设置推送跳转intent",
            "点击跳转QQ",
            "检测SDK方式",
            "保存SDK账号",
            "获取签名块额外信息",
            "点击测试",
    };
    /**
     * Built once in initData during onCreate and passed unchanged to the role reports and to pay;
     * a login never rebuilds it.
     */
    private RoleModel mRoleEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        //沉浸式
        SODeviceUtils.setMainActivityFullScreenOptions(this, getWindow());
        setContentView(R.layout.xp_bubble_item);
        // initView must run after setContentView, because it looks up the grid in the layout just
        // inflated.
        initView();
        initData();

        //闪屏
        XiPuSDK.getInstance().welcome(this,6, new XiPuPrivacyCallback() {

            @Override
            public void onAgreePrivacy() {
                SOLogUtil.d(XiPuUtil.TAG, "onAgreePrivacy()");
            }
        });
        //初始化 SDK框架
        XiPuSDK.getInstance().init(this, new XiPuSDKCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> loginResult) {
                // The keys sign, openid and timestamp must be present: a missing key makes get
                // return null, and toString then throws.
                String sign = loginResult.get("sign").toString();
                String openid = loginResult.get("openid").toString();
                long time = Long.parseLong(loginResult.get("timestamp").toString());
                // The timestamp is in seconds, so it is compared with the current millis divided
                // by 1000; for example, a timestamp of 1000 against a local 1400 gives 400, which
                // exceeds 300, so the result is dropped without a toast.
                long deviationTime = Math.abs(time - (System.currentTimeMillis() / 1000));
                if (deviationTime > 300) {
                    // 时差过大，不继续处理登录结果
                    return;
                }else {
                    Toast.makeText(MainActivity.this, "loginSuccess()", Toast.LENGTH_SHORT).show();
                }
                // Reached only when the time check passed; the floating menu is shown with 101 and
                // then hidden straight away.
                XiPuSDK.getInstance().showBallMenu(MainActivity.this, 101);
                XiPuSDK.getInstance().hideBallMenu();
            }

            @Override
            public void changeAccount() {
                Toast.makeText(MainActivity.this, "changeAccount()", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void exit() {
                Toast.makeText(MainActivity.this, "exit()", Toast.LENGTH_LONG).show();
                // finish alone would leave the process running; System.exit(0) ends it right
                // after, so nothing after this handler runs.
                finish();
                System.exit(0);
            }

            @Override
            public void paySuccess() {
                Toast.makeText(MainActivity.this, "paySuccess()", Toast.LENGTH_LONG).show();
            }

            @Override
            public void payFailure(String code) {
                Toast.makeText(MainActivity.this, "payFailure(" + code + ")", Toast.LENGTH_LONG).show();
            }
        }, 7,grantPermission);

        //调用SDK生命周期方法
        XiPuSDK.getInstance().onCreate(this, getIntent());
    }

    private void initView() {
        mGridView = findViewById(R.id.icon);
        DemoItemAdapter adapter = new DemoItemAdapter(new ItemClickListener() {
            // Needed because case 6 uses java.util.Base64, which exists only from API 26.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        //  调起登陆UI，需要回到UI主线程调用
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XiPuSDK.getInstance().login(MainActivity.this);
                            }
                        });
                        break;
                    case 1:
                        //角色上报。示意而已。全部走一遍。
                        XiPuSDK.getInstance().createRole(MainActivity.this, mRoleEntity);
                        XiPuSDK.getInstance().loginRole(MainActivity.this, mRoleEntity);
                        XiPuSDK.getInstance().upgradeRole(MainActivity.this, mRoleEntity);
                        break;
                    case 2:
                        String product_id = "com.demo.game.gold600";
                        String amount = "100";
                        String callback = "callback";
                        String notify_url = "notify_url";

                        // Every pay extra is passed as a string, including the amount "100".
                        HashMap<String, String> payExtMap = new HashMap<>();
                        payExtMap.put("product_id", product_id);
                        payExtMap.put("amount", amount);
                        payExtMap.put("callback", callback);
                        payExtMap.put("notify_url", notify_url);
                        XiPuSDK.getInstance().pay(MainActivity.this, mRoleEntity, payExtMap);
                        break;
                    case 3:
                        XiPuSDK.getInstance().logout();
                        break;
                    case 4:
                        //模拟器检测
                        if (SOEmulatorUtil.isEmulator(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "是模拟器", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "不是模拟器", Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case 5:
                        //获取oaid
                        Toast.makeText(MainActivity.this, "oaid:"+ParamUtil.getOaid(), Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        //获取RSA公钥长度
                        try {
                            KeyFactory factory = KeyFactory.getInstance("RSA");
                            // The Base64 text is decoded into X.509 key bytes; bytes that do not
                            // form an RSA public key raise InvalidKeySpecException, which is only
                            // printed.
                            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(Base64.getDecoder().decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAPXx8b5vWdFoN86spL+X949hgYPzbQ55szO2R3VgiiVSgvlU1Ue13CwTpr3AgxSw7HLSyMw5USd8lpikVLGCpSsCAwEAAQ=="));
                            RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(pubKeySpec);
                            // Gives the modulus bit length, because the binary string has no
                            // leading zeros: a modulus of 13 prints as "1101", giving 4.
                            int keySize = publicKey.getModulus().toString(2).length();
                            System.out.println("Your key length is: " + keySize);
                        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        // The second argument is passed as null.
                        XiPuSDK.getInstance().openForumView(MainActivity.this, null);
                        break;
                    case 8:
                        String text = "分享文本";
                        String textDesc = "我是测试分享";
                        XiPuSDK.getInstance().getShare().shareText(MainActivity.this, text, textDesc);
                        break;
                    case 9:
                        List<Bitmap> imageList = new ArrayList<>();
                        // The mipmap is found by its resource name, and the list holds this single
                        // bitmap.
                        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), SOCommonUtil.getRes4Mip(MainActivity.this,"xp_welcome"));
                        imageList.add(bitmap);
                        String imageTitle = "分享图片";
                        XiPuSDK.getInstance().getShare().shareImage(MainActivity.this, imageTitle, imageList);
                        break;
                    case 10:
                        // Two callbacks are passed: one for the show, reward and close events and
                        // one for load errors; all of them only log.
                        XiPuSDK.getInstance().showRewardedAd(MainActivity.this, new TTAdRewardedAdCallback() {
                            @Override
                            public void onAdShow() {
                                SOLogUtil.d(XiPuUtil.TAG, "展示广告");
                            }

                            @Override
                            public void onUserEarnedReward(String rewardName, int rewardAmount) {
                                SOLogUtil.d(XiPuUtil.TAG, "用户获得奖励: " + rewardName + " ; " + rewardAmount);

                            }

                            @Override
                            public void onAdClose() {
                                SOLogUtil.d(XiPuUtil.TAG, "广告关闭");
                            }
                        }, new TTAdErrorCallback() {
                            @Override
                            public void onError(int code, String message) {
                                SOLogUtil.d(XiPuUtil.TAG, "广告加载失败：" + code + message);
                            }
                        });
                        break;
                    case 11:
                        //设置推送跳转界面
                        XiPuSDK.getInstance().setJGIntentClass(WelcomeActivity.class);
                        break;
                    case 12:
                        try {
                            String qq_url = "https://qq-contact.example/demo?_type=wpa&qidian=true";
                            // A VIEW intent for the URI; if no installed app handles it,
                            // startActivity throws ActivityNotFoundException, which the catch
                            // turns into the install hint toast.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(qq_url));
                            MainActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SOToastUtil.showShort("请检查是否安装QQ");
                        }
                        break;
                    case 13:
                        //检测SDK方式
                        XiPuSDK.getInstance().chooseMDSDK(MainActivity.this, new XiPuChooseSDKCallback() {
                            @Override
                            public void onMDMDSdk(boolean isMDSdk) {
                                SOLogUtil.d(XiPuUtil.TAG, "onMDMDSdk: " + isMDSdk);
                            }

                            @Override
                            public void onRestartApp() {
                                SOLogUtil.d(XiPuUtil.TAG, "onRestartApp");
                            }
                        });
                        break;
                    case 14:
                        // Builds a user with fixed demo values and hands it to the SDK to store.
                        UserModel userModel = new UserModel();
                        userModel.setOpenid("222");//设置自己厂商的openid
                        userModel.setUsername("10000000");
                        userModel.setPassword("222");//设置自己厂商的密码
                        userModel.setAccesstoken("2222");
                        XiPuSDK.getInstance().saveMDUserModel(MainActivity.this, userModel);
                        break;
                    case 15:
                        //读取签名块中的渠道信息
                        ChannelInfo channelInfo = XiPuChannelReader.getChannelInfo(MainActivity.this);
                        SOLogUtil.d(XiPuUtil.TAG, "channelInfo: " + channelInfo);
                        if (channelInfo != null){
                            SOLogUtil.d(XiPuUtil.TAG, "channelInfo2: " + channelInfo.getChannel());
                            if (channelInfo.getExtraInfo() != null){
                                Map extraInfo = channelInfo.getExtraInfo();
                                SOLogUtil.d(XiPuUtil.TAG, "extraInfo: " + extraInfo.get("use_jrtt"));
                            }
                        }
                        break;
                    case 16:
                        SOLogUtil.d(XiPuUtil.TAG, "点击");
                        break;
                    default:
                        break;
                }
            }
        });
        mGridView.setNumColumns(3);
        mGridView.setAdapter(adapter);
    }

    /**
     * Runs in onCreate, so the role exists before any grid button can be tapped.
     */
    private void initData() {
        //角色数据
        mRoleEntity = new RoleModel.Builder()
                .setServerid("-1")
                .setServername("Demo服")
                .setRoleid("3")
                .setRolename("Demo")
                .setRolelevel("3")
                .setViplevel("10")
                .setRemainder("111").build();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the screen; the SDK's exit UI decides, and
        // closing happens only through the exit() callback.
        Log.e("s", "onBackPressed: ");
        //显示退出界面
        XiPuSDK.getInstance().exitShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        XiPuSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XiPuSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XiPuSDK.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XiPuSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XiPuSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XiPuSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XiPuSDK.getInstance().onDestroy(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the SDK sees results of activities it started.
        XiPuSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backs the grid from mItemArray; each cell is a button whose own click listener reports the
     * position, instead of the GridView's item click.
     */
    class DemoItemAdapter extends BaseAdapter {
        private ItemClickListener mItemClickListener;

        public DemoItemAdapter(ItemClickListener mItemClickListener) {
            this.mItemClickListener = mItemClickListener;
        }

        @Override
        public int getCount() {
            return mItemArray.length;
        }

        @Override
        public Object getItem(int i) {
            return mItemArray[i];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new cell is inflated only when no recycled view is given; otherwise its holder is
            // read back from the tag, which avoids another findViewById.
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(MainActivity.this).inflate(R.layout.xp_layout_login_register_phone, viewGroup, false);
                holder = new ViewHolder();
                holder.item = view.findViewById(R.id.list_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.item.setText(mItemArray[position]);
            // Positions 0 to 3 (login, role, pay, logout) get a partly transparent red, because
            // parseColor reads eight hex digits as AARRGGBB with alpha c8; the rest get opaque
            // blue.
            if (position < 4) {
                holder.item.setBackgroundColor(Color.parseColor("#c8f74040"));
            } else {
                holder.item.setBackgroundColor(Color.parseColor("#FF03A9F4"));
            }
            // The listener is replaced on every bind, so a recycled view reports its current
            // position and not the one it was first created for.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(position);
                }
            });
            return view;
        }

        /**
         * Holds the cell's button so reused views skip the lookup.
         */
        class ViewHolder {
            private Button item;
        }
    }

    /**
     * Single callback that receives the adapter position, which the switch in initView maps to an
     * action.
     */
    interface ItemClickListener {
        void onItemClick(int position);
    }

}
