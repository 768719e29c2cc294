package io.selvotra.android.base.data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.data.AnnotatedDbHelper;
import app.data.AppDatabase;
import app.data.Course;
import app.data.User;
import app.model.UserAuthentication;
import app.model.UserSubscription;
import io.selvotra.android.business.data.AccountManager;

/**
 * An account stored on this device, as the older welcome-back screens list it: a row of the
 * accounts table (app.data.User), the provider it signs in with (its first authentication
 * provider; none is e-mail), its plan, and, for the signed-in account, its active course.
 */
public class Account {
    public String email;
    public String name;
    public String provider;
    public String subscription;
    public String course;
    public String sourceLanguage;
    public String targetLanguage;

    Account(User user) {
        email = user.email;
        name = user.name;
        if (!TextUtils.isEmpty(user.authentication)) {
            List<UserAuthentication.AuthProvider> providers = AnnotatedDbHelper.fromJson(user.authentication, UserAuthentication.class).getProviders();
            if (providers != null && !providers.isEmpty()) {
                provider = providers.get(0).toString();
            }
        }
        if (!TextUtils.isEmpty(user.subscription)) {
            subscription = AnnotatedDbHelper.fromJson(user.subscription, UserSubscription.class).getPlan();
        }
        Course active = AccountManager.getInstance().getCourse();
        if (active != null && user.userId != null && user.userId.equals(AccountManager.getInstance().getAccountId())) {
            course = active.uuid;
            sourceLanguage = active.sourceLanguage;
            targetLanguage = active.targetLanguage;
        }
    }

    /** Every stored account, in the table's order. */
    public static List<Account> listStored() {
        List<Account> accounts = new ArrayList<>();
        for (User user : AppDatabase.getInstance().queryList(User.class, null, null, null, null)) {
            accounts.add(new Account(user));
        }
        return accounts;
    }
}
