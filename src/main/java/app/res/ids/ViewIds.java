/*
 * Holds forty-seven reassignable public static int fields with one value per name; no value is
 * repeated.
 */
package app.res.ids;

public final class ViewIds {
    /**
     * buttonCancel through buttonClose continue the run that ends at viewGroup, so 2131361808
     * through 2131361840 form one unbroken sequence.
     */
    public static int buttonCancel = 2131361834;
    public static int buttonOk = 2131361835;
    public static int buttonBack = 2131361836;
    public static int buttonNext = 2131361837;
    public static int buttonSkip = 2131361838;
    public static int buttonRetry = 2131361839;
    public static int buttonClose = 2131361840;
    /**
     * labelTitle through listSecondary take 2131362937 to 2131362947 in order.
     */
    public static int labelTitle = 2131362937;
    public static int labelSubtitle = 2131362938;
    public static int labelHint = 2131362939;
    public static int labelError = 2131362940;
    public static int labelInfo = 2131362941;
    public static int labelFooter = 2131362942;
    public static int imageLogo = 2131362943;
    public static int imageBanner = 2131362944;
    public static int imageAvatar = 2131362945;
    public static int listMain = 2131362946;
    public static int listSecondary = 2131362947;
    /**
     * 2131362948 is skipped, and the progress fields resume at 2131362949.
     */
    public static int progressMain = 2131362949;
    public static int progressSmall = 2131362950;
    public static int progressLarge = 2131362951;
    /**
     * Starts the lowest sequence in this class at 2131361808, with eight layout fields followed by
     * eighteen view fields.
     */
    public static int layoutRoot = 2131361808;
    public static int layoutHeader = 2131361809;
    public static int layoutBody = 2131361810;
    public static int layoutFooter = 2131361811;
    public static int layoutDialog = 2131361812;
    public static int layoutItem = 2131361813;
    public static int layoutRow = 2131361814;
    public static int layoutCell = 2131361815;
    public static int viewPanel = 2131361816;
    public static int viewSpacer = 2131361817;
    public static int viewDivider = 2131361818;
    public static int viewCard = 2131361819;
    public static int viewTab = 2131361820;
    public static int viewChip = 2131361821;
    public static int viewBadge = 2131361822;
    public static int viewToolbar = 2131361823;
    public static int viewMenu = 2131361824;
    public static int viewFrame = 2131361825;
    public static int viewScroll = 2131361826;
    public static int viewPager = 2131361827;
    public static int viewSwitch = 2131361828;
    public static int viewSlider = 2131361829;
    public static int viewInput = 2131361830;
    public static int viewCheck = 2131361831;
    public static int viewRadio = 2131361832;
    public static int viewGroup = 2131361833;
}
