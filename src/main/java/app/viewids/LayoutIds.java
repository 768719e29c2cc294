/*
 * Exposes four layout resource ids, copied from R.layout when the class first initializes, as
 * static fields.
 */
package app.viewids;

public final class LayoutIds {
    public static int firstLayoutId  = R.layout.view_package_one;
    public static int secondLayoutId = R.layout.view_package_two;
    public static int thirdLayoutId  = R.layout.view_package_three;
    public static int fourthLayoutId = R.layout.view_package_four;
}
