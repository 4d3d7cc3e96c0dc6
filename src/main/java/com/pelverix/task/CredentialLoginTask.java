/*
 * Logs in with a name and token, then stores the user as the device account and clears cached book
 * ids. It also syncs settings for users that are not temporary and refreshes VIP info. The user
 * saved in preferences before login stays in currentUser, so showLoginToast can compare it with
 * the new user and report gold moved from a temporary account. syncVipInfoForced is static, and
 * UserLoginTask reaches it through markRunning.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.UserDao;
import com.pelverix.enums.UserType;
import com.pelverix.model.User;
import com.pelverix.model.UserExtraInfo;
import com.pelverix.model.VipInfo;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;

import api2.BookApi;
import api2.UserApi;

public class CredentialLoginTask extends BaseAsyncTask
{

    @Inject
    UserApi apiClient;

    @Inject
    BookApi bookApi;

	@Inject
	UserDao userDao;

	final String loginToken;
	final String loginName;

	public CredentialLoginTask(Context context, String name, String loginToken) {
		super(context);
		this.loginName=normalize(name);
		this.loginToken = loginToken;
	}

	@Override
	protected int getRetryCount() {
		return 1;
	}

	User currentUser=null;

	public User loadUser() throws Exception {
		if(apiClient==null){
			apiClient=new UserApi();
		}
		// Read before login so that showLoginToast still sees the previous user after saveAccount
		// replaces it.
		currentUser= AppPreferences.getUser();
		if(!NetworkUtil.isAvailable(this.getContext())){
			throw new Exception("网络已断开");
		}
		AccountManager am = AccountManager.get(this.getContext());
		Account account=getFirstAccount(am);
		// Both credentials empty together with an existing account means no request is sent and
		// null is returned.
		boolean onlyUpdateCacheKey=(StringUtil.isEmpty(loginName)&&StringUtil.isEmpty(loginToken))&&account!=null;
		User user=null;
		if(!onlyUpdateCacheKey){
			user=apiClient.login(loginName,loginToken);
			user.setPlatform("youloft");
			user.setLgaxy(loginToken);
			saveAccount(user,loginName,am,userDao);
			BookIdCacheTask.clearBookIds();
			if(!user.isTempUser()) {
				SettingService.loginSync(BaseApplication.getDefaultMessageSender(), user.getUserID(), loginToken);
			}
			LogUtil.i(tag, "myFavoritesBooks load finished!");
			markRunning(user.getUserID());
		}
		return user;
	}

	public static void markRunning(String userID){ // 同步会员信息
		syncVipInfoForced(userID,false);
	}

	public static void syncVipInfoForced(String userID,boolean forced){
		try {
			VipInfo vipInfo = AppPreferences.getVipInfo();
			// A stored VIP record for a different user id, compared lower-cased, is cleared from
			// preferences. The local vipInfo still holds it, so the age check below uses that
			// record's time.
			if(vipInfo != null && StringUtil.isNotEmpty(vipInfo.getUserID()) && StringUtil.isNotEmpty(userID) && !StringUtil.toLowerCase(vipInfo.getUserID()).equals(StringUtil.toLowerCase(userID)))
				AppPreferences.setVipInfo(null);

			long t = System.currentTimeMillis();
			// 超过4小时重新获取
			boolean load = vipInfo != null && t - vipInfo.getLastUpdateTime() > 14400000L;
			load = vipInfo == null || forced || load;
			if (load) {
				UserApi userApi = new UserApi();
				User user = AppPreferences.getUser();
				if (user != null) {
					// The user type sent comes from the stored user, not from userID. With no
					// stored user nothing is fetched.
					UserType ut = user.isReallyTempUser() ? UserType.temp : UserType.bind;
					UserExtraInfo result = userApi.getUserVip(userID,ut);
					if (result != null) {
						vipInfo=result.getVipInfo();
						AppPreferences.setVipInfo(vipInfo);
						LogUtil.i("UserLoginTask", "syncVIPInfo(),VipInfo updated");
					}
				}
			}
		} catch (Exception e) {
			// Failures are reported and logged but never thrown, so the login callers carry on.
			BaseAsyncTask.reportServerException(e);
			LogUtil.e("UserLoginTask", "syncVIPInfo(),获取VIP信息失败", e);
		} finally {
			LogUtil.i("UserLoginTask", "syncVIPInfo finished!");
		}
	}

	@Override
	public Object doWork() throws Exception {
		return  loadUser();
	}

	@Override
	protected void onSuccess(Object t) throws Exception {
		User currentUser=(User)t;
		showLoginToast(currentUser);
	}

	protected void showLoginToast(User currentUser) throws Exception {
		super.onSuccess(currentUser);
		if(currentUser!=null){
			String msg=currentUser.getTempNickNameBy()+"登录成功";
			// The transfer message replaces the default only when several things hold: the
			// previous user was temporary with at least 1 gold, and the new user has a different
			// id, is not temporary, and is marked successful.
			if(
				this.currentUser!=null
					&&this.currentUser.getAndroidGoldNum()>=1
					&&this.currentUser.isReallyTempUser()
					&&!currentUser.getUserID().equalsIgnoreCase(this.currentUser.getUserID())
					&&"true".equalsIgnoreCase(currentUser.getIsSuccess())
					&&!currentUser.isReallyTempUser()
					){
				int gold=(int)this.currentUser.getAndroidGoldNum();
				msg=this.currentUser.getTempNickNameBy()+"的"+gold+"金币已转移至帐户:"+currentUser.getNickName();
			}
			// No toast is shown when isTempUser is true for the new user.
			if(StringUtil.isNotEmpty(msg)&& !currentUser.isTempUser()) {
				ToastUtil.show(SupperApplication.getInstance(), msg, 1);
			}
		}
	}

}
