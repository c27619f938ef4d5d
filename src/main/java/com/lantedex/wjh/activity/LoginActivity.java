/*
 * Signs a user in to the app server and then to the EaseMob chat server. onClick checks the typed
 * username and password and sends them in a GET request. When resp_code is "0", the returned user
 * is stored in LP's static fields, in shared preferences and in a freshly recreated UserInfo
 * table. login(name) is then called with the account's chat name. Once the chat login succeeds,
 * groups and conversations are loaded and the contact list is rebuilt from the app server's
 * profiles. The result is saved in DemoApplication and UserDao. The loading dialog opened in
 * onClick stays up across both logins, and each failure branch closes it.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.easemob.chatuidemo.activity.RegisterhxActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.util.PingYinUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends LpBaseActivity implements View.OnClickListener {

    /**
     * CateInfo profiles parsed from the findbyuserswithname response; the field is replaced each
     * time a response arrives, not appended to.
     */
    private List<CateInfo> list;
    private TextView logi_tv_register;
    private TextView login_tv_true;
    private EditText login_edit_pwd;
    private EditText login_edit_username;
    private TextView login_tv_wangjimima;
    private boolean autoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.initView();
        Intent intent = getIntent();
        // When the screen is started with a non-empty "user_id" extra, the username field is
        // prefilled and a toast shows the name. A missing or empty extra leaves the field blank.
        if (!TextUtils.isEmpty(intent.getStringExtra("user_id"))) {
            login_edit_username.setText(intent.getStringExtra("user_id"));
            LP.tosat("找回成功,用户名为:" + intent.getStringExtra("user_id"));
        }

    }

    @Override
    public void initView() {
        logi_tv_register = (TextView) findViewById(R.id.logi_tv_register);
        login_tv_true = (TextView) findViewById(R.id.login_tv_true);
        login_edit_pwd = (EditText) findViewById(R.id.login_edit_pwd);
        login_edit_username = (EditText) findViewById(R.id.login_edit_username);
        login_tv_wangjimima = (TextView) findViewById(R.id.login_tv_wangjimima);
        // All three clickable views share this activity as their listener, so onClick tells them
        // apart by view id.
        login_tv_wangjimima.setOnClickListener(this);
        logi_tv_register.setOnClickListener(this);
        login_tv_true.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logi_tv_register:
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.login_tv_true:
                // The checks run in this order and only the first failing one is shown. For
                // example, username "abc" with an empty password reports the empty password, not
                // the short username. Only the minimum length of 6 is enforced; the upper limits
                // appear only in the messages.
                if (TextUtils.isEmpty(login_edit_username.getText().toString().trim())) {
                    LP.tosat("用户名不能为空，请输入");
                } else if (TextUtils.isEmpty(login_edit_pwd.getText().toString().trim())) {
                    LP.tosat("密码不能为空，请输入");
                } else if (login_edit_username.getText().toString().trim().length() < 6) {
                    LP.tosat("用户名必须6-20个字符");
                } else if (login_edit_pwd.getText().toString().trim().length() < 6) {
                    LP.tosat("密码必须6-16个字符");
                } else {
                    // The dialog stays open until the chat login finishes or one of the failure
                    // paths closes it.
                    LP.showLoadingDialog(LoginActivity.this, "正在登陆");
                    LP.closeKeyBoard(getCurrentFocus());
                    // Both values are trimmed and passed through LP.encode before they are added
                    // to the query string.
                    LP.get("https://app-server.example/api/login" + "?username=" + LP.encode(login_edit_username.getText().toString().trim()) + "&password=" + LP.encode(login_edit_pwd.getText().toString().trim())
                            , new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> response) {

                                    try {
                                        LP.i(response.result);
                                        JSONObject resultObj = JSONObject.parseObject(response.result);
                                        // resp_code is compared as the string "0"; any other value
                                        // closes the dialog and shows the server's message.
                                        if (resultObj.getString("resp_code").equals("0")) {
                                            JSONObject dataObj = resultObj.getJSONObject("data");
                                            UserInfo userInfo = JSONObject.toJavaObject(dataObj, UserInfo.class);
                                            LP.userInfo = userInfo;
                                            LP.phone = userInfo.getPhone();
                                            LP.USERID = userInfo.getId();
                                            LP.TOKEN = userInfo.getToken();
                                            LP.verification = userInfo.getVerification();
                                            LP.setSpValue("token", LP.TOKEN);
                                            LP.setSpValue("userid", LP.USERID);
                                            LP.setSpValue("phone", LP.phone);
                                            LP.setSpValue("verification", LP.verification);
                                            LP.setSpValue("username", userInfo.getUsername());
                                            // Dropping and recreating the table before saving
                                            // leaves exactly one UserInfo row, the user who just
                                            // logged in.
                                            LP.getDBUtils().dropTable(UserInfo.class);
                                            LP.getDBUtils().createTableIfNotExist(UserInfo.class);
                                            LP.getDBUtils().save(userInfo);
                                            // The chat login uses the hxname from the response,
                                            // not the username typed on screen.
                                            login(userInfo.getHxname());
                                        } else {
                                            LP.closeLoadingDialog();
                                            LP.tosat(resultObj.getString("message"));
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String message) {
                                    LP.closeLoadingDialog();
                                    LP.tosat("连接超时，登陆失败...");
                                }
                            });
                }

                break;
            case R.id.login_tv_wangjimima:
                Intent intent1 = new Intent();
                intent1.setClass(this, ForgetMobilePhoneActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Both early exits close the loading dialog, because onClick opened it before the request.
     */
    public void login(String name) {
        if (!CommonUtils.isNetWorkConnected(this)) {
            LP.closeLoadingDialog();
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        final String currentUsername = name;
        // Every account uses the same fixed chat password, so the chat identity depends only on
        // name.
        final String currentPassword = "IM_PASSWORD_PLACEHOLDER";
        if (TextUtils.isEmpty(currentUsername)) {
            LP.closeLoadingDialog();
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        final long start = System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                //登陆成功
                Intent intent = new Intent(LoginActivity.this,
                        MainhxActivity.class);
                Bundle bl = new Bundle();
                // MainhxActivity receives the extra "state" set to "0" on this path.
                bl.putString("state", "0");
                intent.putExtras(bl);
                startActivity(intent);
                LP.closeLoadingDialog();
                finish();


                // The chat credentials are kept in DemoApplication for later use by the chat
                // screens.
                DemoApplication.getInstance().setUserName(currentUsername);
                DemoApplication.getInstance().setPassword(currentPassword);

                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });


                // Groups and conversations are loaded before the contacts are processed. Any
                // exception logs the user out through DemoApplication, shows a toast and returns
                // before the nickname update.
                try {
                    // ** 第一次登录或者之前logout后，加载所有本地群和回话
                    // ** manually load all local groups and
                    // conversations
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                    // 每次登陆都去获取好友username
                    LoginActivity.this.processContactsAndGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DemoApplication.getInstance().logout(null);
                            Toast.makeText(getApplicationContext(), "即使通讯连接失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // 更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        DemoApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginhxActivity", "update current user nick fail");
                }
                // 进入主页面
                if (!LoginActivity.this.isFinishing())
                    startActivity(new Intent(LoginActivity.this, MainhxActivity.class));
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LP.closeLoadingDialog();
                        Toast.makeText(getApplicationContext(), "即时通讯连接失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Reads the chat contact usernames and asks the app server for their profiles. The response
     * callback then builds the User map that the contact screens use.
     */
    private void processContactsAndGroups() throws EaseMobException {
        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
        EMLog.d("roster", "contacts size: " + usernames.size());
        Map<String, User> userlist = new HashMap<String, User>();
        List<User> contacts = new ArrayList<User>();
        String usernamesParam = "";
        // Builds a quoted, comma-separated list with a trailing comma, for example ["a","b"]
        // becomes "'a','b',". With no contacts the parameter is empty.
        for (String username : usernames) {
            usernamesParam += "'" + username + "'" + ",";
        }
        LP.get("https://app-server.example/api/findbyuserswithname" + "?usernames=" + usernamesParam, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                JSONObject resultObj = JSONObject.parseObject(response.result);
                if (resultObj.getString("resp_code").equals("0")) {
                    try {
                        // Each element of the data array becomes a User: username is copied as is,
                        // name becomes nick and icon becomes avatar.
                        list = JSONArray.parseArray(resultObj.get("data").toString(), CateInfo.class);
                        for (int i = 0; i < list.size(); i++) {
                            User contact = new User();
                            contact.setUsername(list.get(i).getUsername());
                            contact.setNick(list.get(i).getName());
                            contact.setAvatar(list.get(i).getIcon());
                            contacts.add(contact);
                        }
                        // Users are keyed by username, so a repeated username keeps only the last
                        // entry.
                        for (User user : contacts) {
                            setUserHearder(user.getUsername(), user);
                            userlist.put(user.getUsername(), user);
                            LP.i(user.getAvatar());
                        }
                        // 添加user"申请与通知"
                        User newFriends = new User();
                        newFriends.setUsername("item_new_friends");
                        String strChat = getString(R.string.Application_and_notify);
                        newFriends.setNick(strChat);
                        userlist.put("item_new_friends", newFriends);
                        // 添加"群聊"
                        User groupUser = new User();
                        String strGroup = getString(R.string.group_chat);
                        groupUser.setUsername("item_groups");
                        groupUser.setNick(strGroup);
                        groupUser.setHeader("");
                        userlist.put("item_groups", groupUser);

                        // 添加"聊天室"
                        User chatRoomItem = new User();
                        String strChatRoom = getString(R.string.chat_room);
                        chatRoomItem.setUsername("item_chatroom");
                        chatRoomItem.setNick(strChatRoom);
                        chatRoomItem.setHeader("");
                        userlist.put("item_chatroom", chatRoomItem);

                        // 在application中存入初始化的user list
                        DemoApplication.getInstance().setContactList(userlist);
                        // 存入db
                        UserDao dao = new UserDao(LoginActivity.this);
                        List<User> users = new ArrayList<User>(userlist.values());
                        dao.saveContactList(users);

                        // 获取黑名单列表
                        List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                        // 保存黑名单
                        EMContactManager.getInstance().saveBlackList(blackList);
                    } catch (Exception e) {
                        LP.tosat("数据异常");
                    }
                }
            }

            // On a network failure nothing happens, so the stored contact list is left unchanged.
            @Override
            public void onFailure(HttpException error, String message) {
            }
        });


    }

    /**
     * Opens the chat registration screen with request code 0.
     */
    public void register(View view) {
        startActivityForResult(new Intent(this, RegisterhxActivity.class), 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (autoLogin) {
            return;
        }

    }

    /**
     * Works out the section letter for a contact from its nickname, or from its username when the
     * nickname is empty. "item_new_friends" gets "". A first character that is a digit gives "#",
     * as in "9lives". A Chinese character or a letter gives the first letter of its spelling in
     * upper case, so "alice" gives "A". Any other first character, such as "_", gives "#".
     */
    protected void setUserHearder(String username, User user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            String firstChar = headerName.substring(0, 1);
            if (PingYinUtil.isHZ(firstChar) || PingYinUtil.isZM(firstChar)) {
                user.setHeader(PingYinUtil.converterToFirstSpell(firstChar).toUpperCase());
            } else {
                user.setHeader("#");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
