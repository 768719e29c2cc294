/*
 * Holds seven reassignable static int fields whose values run consecutively from 2131951793
 * through 2131951799 in declaration order.
 */
package app.res.ids;

public final class StringIds {
    public static int textWelcome = 2131951793;
    public static int textLogin = 2131951794;
    public static int textSignup = 2131951795;
    public static int textLogout = 2131951796;
    public static int textError = 2131951797;
    public static int textLoading = 2131951798;
    public static int textDone = 2131951799;
}
