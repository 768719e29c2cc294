/*
 * Holds five view ids from R.id as non-final static fields, set at class initialization.
 */
package app.viewids;

public final class ViewIds {
    public static int firstId     = R.id.one;
    public static int secondId    = R.id.two;
    public static int thirdId     = R.id.three;
    public static int fourthId    = R.id.four;
    public static int fifthId     = R.id.five;
}
