/*
 * Exposes layout ids as public static int fields that other code reads directly, with no methods.
 * The first group holds integer literals, and the second takes its values from the app's generated
 * R.layout class when this class is initialized. None of the fields is final, so any code can
 * reassign them, and every reader then sees the new value.
 */
package app.exercise;

import io.selvotra.android.R;

public final class LayoutIds {
    /**
     * These values are written out as literals, so nothing ties them to the generated resources;
     * each is used exactly as it stands.
     */
    public static int layout_7f0d01a0 = 2131558816;
    public static int layout_7f0d01a1 = 2131558817;
    public static int layout_7f0d01a2 = 2131558818;
    public static int layout_7f0d01a3 = 2131558819;
    public static int layout_7f0d01a4 = 2131558820;
    public static int layout_7f0d01af = 2131558831;
    public static int layout_7f0d0024 = 2131558436;
    public static int layout_7f0d002c = 2131558444;
    public static int layout_7f0d002d = 2131558445;
    public static int layout_7f0d0042 = 2131558466;
    public static int layout_7f0d004c = 2131558476;
    public static int layout_7f0d0053 = 2131558483;
    public static int layout_7f0d0054 = 2131558484;
    public static int layout_7f0d0055 = 2131558485;
    public static int layout_7f0d0056 = 2131558486;
    public static int layout_7f0d005b = 2131558491;
    public static int layout_7f0d008b = 2131558539;
    public static int layout_7f0d008c = 2131558540;
    public static int layout_7f0d008d = 2131558541;
    public static int layout_7f0d008e = 2131558542;
    public static int layout_7f0d008f = 2131558543;
    public static int layout_7f0d0090 = 2131558544;
    public static int layout_7f0d0091 = 2131558545;
    public static int layout_7f0d0092 = 2131558546;
    public static int layout_7f0d0093 = 2131558547;
    public static int layout_7f0d00eb = 2131558635;
    public static int layout_7f0d017a = 2131558778;
    public static int layout_7f0d019b = 2131558811;
    public static int layout_7f0d019c = 2131558812;
    public static int layout_7f0d019d = 2131558813;
    public static int layout_7f0d019e = 2131558814;
    public static int layout_7f0d019f = 2131558815;

    /**
     * Each is looked up in R.layout, so renaming or removing the layout resource breaks the build
     * here rather than failing at run time.
     */
    public static int activitySpeakingExercise = R.layout.activity_speaking_exercise;
    public static int exerciseDoorslam = R.layout.exercise_doorslam;
    public static int fragmentExercises = R.layout.fragment_exercises;
    public static int layoutId01 = R.layout.layout_id01;
    public static int layoutId02 = R.layout.layout_id02;
    public static int layoutId03 = R.layout.layout_id03;
    public static int layoutId04 = R.layout.layout_id04;
    public static int layoutId05 = R.layout.layout_id05;
    public static int layoutId30 = R.layout.layout_id30;
    public static int layoutId31 = R.layout.layout_id31;
    public static int layoutId32 = R.layout.layout_id32;
    public static int listeningExercise = R.layout.listening_exercise;
    public static int messageItem = R.layout.message_item;
    public static int readingExercise = R.layout.reading_exercise;
    public static int stepItem = R.layout.step_item;
}
