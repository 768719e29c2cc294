package io.selvotra.android.api.model;

/**
 * A friend the user invited, with the parts of the referral the server keeps: the friend's account,
 * language, course, subscription and device.
 */
public class RefereeDetails {
    private RefereeUser user = null;
    private RefereeLanguage language = null;
    private RefereeCourse course = null;
    private RefereeSubscription subscription = null;
    private RefereeDevice device = null;

    public RefereeUser getUser() {
        return user;
    }

    public void setUser(RefereeUser user) {
        this.user = user;
    }

    public void setLanguage(RefereeLanguage language) {
        this.language = language;
    }

    public void setCourse(RefereeCourse course) {
        this.course = course;
    }

    public void setSubscription(RefereeSubscription subscription) {
        this.subscription = subscription;
    }

    public void setDevice(RefereeDevice device) {
        this.device = device;
    }
}
