/*
 * Fills a tutorial screen's three selling-point texts and icons, and its six price texts, from one
 * of three sources chosen in order: values held by the app object when its spec flag is on,
 * otherwise a text file under a fixed folder on external storage, otherwise string resources.
 * setTutorialInfo and setTutorialPrice do the filling, and getTutorialPriceCount applies the same
 * source choice to report how many price rows have text. Each file-reading path finds its file
 * through a getRMS…File2 lookup. Selling-point lines pass through findNum and removeNum, which
 * split an optional "(n)" prefix into an icon index and display text.
 */
package kr.co.mivovex.RetailMode;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

public class TutorialHelper {
    /**
     * Icon index used when a selling-point line supplies none (index 0). Each of the three slots
     * has its own default, and it must lie in 1–8 for setUspIcon to set an image.
     */
    public static final int USP1_DEFAULT_INDEX = 7;
    public static final int USP2_DEFAULT_INDEX = 8;
    public static final int USP3_DEFAULT_INDEX = 5;

    public TutorialHelper() {

    }

    /**
     * Resolves the icon index, then picks the drawable from set a when uspType is 0 and from set b
     * for any other value. An index of 0 means none was given and is replaced by defUspIndex; e.g.
     * index 0 with default 7 and type 0 shows usp_btn_a_07. A resolved index outside 1–8, such as
     * 9–12 from findNum or a negative value, matches no case and leaves the view's current image
     * as it was.
     */
    public static void setUspIcon(ImageView ivUspIcon, int index, int defUspIndex, int uspType) {
        int uspIndex = index;
        if (uspIndex == 0) {
            uspIndex = defUspIndex;
        }

        if (uspType == 0) {
            switch (uspIndex) {
                case 1:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_01);
                    break;
                case 2:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_02);
                    break;
                case 3:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_03);
                    break;
                case 4:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_04);
                    break;
                case 5:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_05);
                    break;
                case 6:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_06);
                    break;
                case 7:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_07);
                    break;
                case 8:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_a_08);
                    break;
            }
        } else {
            // Any nonzero uspType lands here, so 1 and 2 both select set b.
            switch (uspIndex) {
                case 1:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_01);
                    break;
                case 2:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_02);
                    break;
                case 3:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_03);
                    break;
                case 4:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_04);
                    break;
                case 5:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_05);
                    break;
                case 6:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_06);
                    break;
                case 7:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_07);
                    break;
                case 8:
                    ivUspIcon.setImageResource(R.mipmap.usp_btn_b_08);
                    break;
            }
        }
    }

    /**
     * Writes the three selling-point texts and icons. With the spec flag on, texts and icon
     * indices come from mApp. Otherwise up to three lines of usp.txt supply them, and when that
     * file is not found the string resources and default icons are used. uspType is passed
     * unchanged to every setUspIcon call.
     */
    public static void setTutorialInfo(Context context,
                                       TextView tvUsp01, TextView tvUsp02, TextView tvUsp03,
                                       ImageView ivUspIcon01, ImageView ivUspIcon02, ImageView ivUspIcon03,
                                       RetailModeApp mApp, int uspType) {
        if (mApp.getSpecEnable()) {
            // Each text is set first and then overwritten when empty, so an empty or null app
            // value still ends up showing the resource default.
            tvUsp01.setText(mApp.getStringUsp1());
            tvUsp02.setText(mApp.getStringUsp2());
            tvUsp03.setText(mApp.getStringUsp3());
            if (TextUtils.isEmpty(mApp.getStringUsp1()))
                tvUsp01.setText(context.getString(R.string.str_usp_default1));
            if (TextUtils.isEmpty(mApp.getStringUsp2()))
                tvUsp02.setText(context.getString(R.string.str_usp_default2));
            if (TextUtils.isEmpty(mApp.getStringUsp3()))
                tvUsp03.setText(context.getString(R.string.str_usp_default3));

            // An app icon index of 0 falls back to the slot default inside setUspIcon.
            setUspIcon(ivUspIcon01, mApp.getUspIconIndex1(), USP1_DEFAULT_INDEX, uspType);
            setUspIcon(ivUspIcon02, mApp.getUspIconIndex2(), USP2_DEFAULT_INDEX, uspType);
            setUspIcon(ivUspIcon03, mApp.getUspIconIndex3(), USP3_DEFAULT_INDEX, uspType);
        } else {
            // Null when any folder or the file on the path is missing, unreadable or of the wrong
            // kind, which sends control to the resource-default branch.
            String uspFile = TutorialHelper.getRMSUSPFile2(context);

            if (!TextUtils.isEmpty(uspFile)) {
                try (BufferedReader reader = new BufferedReader(new FileReader(uspFile))) {
                    String line;
                    int i = 0;
                    // Indices stay 0 for lines the file does not have, so a one-line file gives
                    // default icons for slots two and three.
                    int uspIndex01 = 0, uspIndex02 = 0, uspIndex03 = 0;
                    // Texts are cleared before reading, so a short file leaves the later views
                    // empty instead of keeping whatever text they held.
                    tvUsp01.setText("");
                    tvUsp02.setText("");
                    tvUsp03.setText("");

                    // Line k (counting from 0) feeds slot k+1, and reading stops after the third
                    // line, so later lines are never read.
                    while ((line = reader.readLine()) != null) {
                        // Drop a leading UTF-8 byte-order mark
                        byte[] ebb = line.getBytes();
                        if (ebb != null && ebb.length > 2) {
                            // The check runs on every line, not just the first, and removes one
                            // character; the bytes come from the platform default charset.
                            if (ebb[0] == (byte) 0xEF && ebb[1] == (byte) 0xBB && ebb[2] == (byte) 0xBF) {
                                line = line.substring(1);
                            }
                        }

                        switch (i) {
                            case 0:
                                line = line.trim();
                                // A literal backslash followed by n in the file becomes a real
                                // line break, so "(3)Long battery\nlife" shows two lines of text
                                // with icon 3.
                                line = line.replace("\\n", "\n");
                                // removeNum strips the prefix and findNum reads it from the same
                                // line; e.g. "(3) Fast charge" shows "Fast charge" with icon 3,
                                // while "Fast charge" with no prefix keeps its text and gets index
                                // 0, hence the slot default.
                                tvUsp01.setText(TutorialHelper.removeNum(line));
                                uspIndex01 = TutorialHelper.findNum(line);
                                break;
                            case 1:
                                line = line.trim();
                                line = line.replace("\\n", "\n");
                                tvUsp02.setText(TutorialHelper.removeNum(line));
                                uspIndex02 = TutorialHelper.findNum(line);
                                break;
                            case 2:
                                line = line.trim();
                                line = line.replace("\\n", "\n");
                                tvUsp03.setText(TutorialHelper.removeNum(line));
                                uspIndex03 = TutorialHelper.findNum(line);
                                break;
                        }

                        i++;
                        if (i >= 3)
                            break;
                    }
                    // Reached only when reading finishes. If an IOException is thrown, the empty
                    // catch leaves the icons untouched and the texts as far as they had been set.
                    setUspIcon(ivUspIcon01, uspIndex01, USP1_DEFAULT_INDEX, uspType);
                    setUspIcon(ivUspIcon02, uspIndex02, USP2_DEFAULT_INDEX, uspType);
                    setUspIcon(ivUspIcon03, uspIndex03, USP3_DEFAULT_INDEX, uspType);
                } catch (IOException e) {

                }
            } else {
                // No usp.txt found, so resource texts and index 0 give every slot its defaults.
                tvUsp01.setText(context.getString(R.string.str_usp_default1));
                tvUsp02.setText(context.getString(R.string.str_usp_default2));
                tvUsp03.setText(context.getString(R.string.str_usp_default3));
                setUspIcon(ivUspIcon01, 0, TutorialHelper.USP1_DEFAULT_INDEX, uspType);
                setUspIcon(ivUspIcon02, 0, TutorialHelper.USP2_DEFAULT_INDEX, uspType);
                setUspIcon(ivUspIcon03, 0, TutorialHelper.USP3_DEFAULT_INDEX, uspType);
            }
        }
    }

    /**
     * Maps a leading "(n)" for n from 1 to 12 to n. Anything else gives 0, including null, empty
     * text, or a prefix with spaces such as "( 3)". The "(1)" test does not match "(10)" because
     * the third character there is '0', so "(10)" still reaches its own test.
     */
    private static int findNum(String string) {
        if (!TextUtils.isEmpty(string)) {
            if (string.startsWith("(1)"))
                return 1;
            else if (string.startsWith("(2)"))
                return 2;
            else if (string.startsWith("(3)"))
                return 3;
            else if (string.startsWith("(4)"))
                return 4;
            else if (string.startsWith("(5)"))
                return 5;
            else if (string.startsWith("(6)"))
                return 6;
            else if (string.startsWith("(7)"))
                return 7;
            else if (string.startsWith("(8)"))
                return 8;
            else if (string.startsWith("(9)"))
                return 9;
            else if (string.startsWith("(10)"))
                return 10;
            else if (string.startsWith("(11)"))
                return 11;
            else if (string.startsWith("(12)"))
                return 12;
        }

        return 0;
    }

    /**
     * Strips the same prefixes findNum recognises, three characters for one digit and four for
     * two, and trims the rest; e.g. "(11) Camera" gives "Camera". Text with no known prefix is
     * only trimmed, and null or empty input yields an empty string.
     */
    private static String removeNum(String string) {
        String result = "";
        if (!TextUtils.isEmpty(string)) {
            if (string.startsWith("(1)"))
                return string.substring(3).trim();
            else if (string.startsWith("(2)"))
                return string.substring(3).trim();
            else if (string.startsWith("(3)"))
                return string.substring(3).trim();
            else if (string.startsWith("(4)"))
                return string.substring(3).trim();
            else if (string.startsWith("(5)"))
                return string.substring(3).trim();
            else if (string.startsWith("(6)"))
                return string.substring(3).trim();
            else if (string.startsWith("(7)"))
                return string.substring(3).trim();
            else if (string.startsWith("(8)"))
                return string.substring(3).trim();
            else if (string.startsWith("(9)"))
                return string.substring(3).trim();
            else if (string.startsWith("(10)"))
                return string.substring(4).trim();
            else if (string.startsWith("(11)"))
                return string.substring(4).trim();
            else if (string.startsWith("(12)"))
                return string.substring(4).trim();
            else
                return string.trim();
        }

        return result;
    }

    /**
     * Joins up to the first four lines, each followed by the platform line separator; e.g. a
     * six-line file gives its first four lines with a trailing separator. A shorter file yields
     * just its lines, and an empty file yields an empty string.
     */
    private static String read4LineFile(String filePath) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        int i = 0;
        String ls = System.getProperty("line.separator");
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
            stringBuilder.append(ls);
            i++;
            if (i >= 4)
                break;
        }

        return stringBuilder.toString();
    }

    /**
     * Checks each level of RetailMedia/Price/price.txt under external storage for existence,
     * readability and kind. It returns the file's absolute path, or null as soon as any check
     * fails.
     */
    public static String getRMSPriceFile2(Context context) {
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard.isDirectory()) {
            File dir = new File(sdCard, "RetailMedia");
            if (dir.exists() && dir.canRead() && dir.isDirectory()) {
                File dir1 = new File(dir, "Price");
                if (dir1.exists() && dir1.canRead() && dir1.isDirectory()) {
                    File file = new File(dir1, "price.txt");
                    if (file.exists() && file.canRead() && file.isFile())
                        return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Same walk as getRMSPriceFile2, but for RetailMedia/USP/usp.txt.
     */
    public static String getRMSUSPFile2(Context context) {
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard.isDirectory()) {
            File dir = new File(sdCard, "RetailMedia");
            if (dir.exists() && dir.canRead() && dir.isDirectory()) {
                File dir1 = new File(dir, "USP");
                if (dir1.exists() && dir1.canRead() && dir1.isDirectory()) {
                    File file = new File(dir1, "usp.txt");
                    if (file.exists() && file.canRead() && file.isFile())
                        return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Counts price rows, each a pair of values, that have at least one non-empty value, giving 0
     * to 3, drawn from the same source setTutorialPrice uses. Example: a file whose lines are
     * "100", "", "", "", "", "90" counts rows one and three, giving 2.
     */
    public static int getTutorialPriceCount(ActTutorial activity, RetailModeApp mApp) {
        String priceValue11 = null, priceValue12 = null, priceValue21 = null, priceValue22 = null, priceValue31 = null, priceValue32 = null;
        int priceCount = 0;

        if (mApp.getSpecEnable()) {
            if (!TextUtils.isEmpty(mApp.getStringPrice11()) || !TextUtils.isEmpty(mApp.getStringPrice12())) {
                priceCount++;
            }

            if (!TextUtils.isEmpty(mApp.getStringPrice21()) || !TextUtils.isEmpty(mApp.getStringPrice22())) {
                priceCount++;
            }

            if (!TextUtils.isEmpty(mApp.getStringPrice31()) || !TextUtils.isEmpty(mApp.getStringPrice32())) {
                priceCount++;
            }
        } else {
            String priceFile = TutorialHelper.getRMSPriceFile2(activity);

            if (!TextUtils.isEmpty(priceFile)) {
                try (BufferedReader reader = new BufferedReader(new FileReader(priceFile))) {
                    String line;
                    int k = 0;

                    while ((line = reader.readLine()) != null) {
                        switch (k) {
                            case 0:
                                priceValue11 = line.trim();
                                break;
                            case 1:
                                priceValue12 = line.trim();
                                break;
                            case 2:
                                priceValue21 = line.trim();
                                break;
                            case 3:
                                priceValue22 = line.trim();
                                break;
                            case 4:
                                priceValue31 = line.trim();
                                break;
                            case 5:
                                priceValue32 = line.trim();
                                break;
                        }

                        k++;
                        if (k >= 8)
                            break;
                    }
                } catch (IOException e) {

                }

                // Values never reached stay null and count as empty, so a short file or a read
                // failure still counts only the rows filled so far.
                if (!TextUtils.isEmpty(priceValue11) || !TextUtils.isEmpty(priceValue12)) {
                    priceCount++;
                }

                if (!TextUtils.isEmpty(priceValue21) || !TextUtils.isEmpty(priceValue22)) {
                    priceCount++;
                }

                if (!TextUtils.isEmpty(priceValue31) || !TextUtils.isEmpty(priceValue32)) {
                    priceCount++;
                }
            } else {
                // With no file found, the count reflects which price resources are non-empty.
                priceValue11 = activity.getString(R.string.str_price_11);
                priceValue12 = activity.getString(R.string.str_price_12);
                priceValue21 = activity.getString(R.string.str_price_21);
                priceValue22 = activity.getString(R.string.str_price_22);
                priceValue31 = activity.getString(R.string.str_price_31);
                priceValue32 = activity.getString(R.string.str_price_32);

                if (!TextUtils.isEmpty(priceValue11) || !TextUtils.isEmpty(priceValue12)) {
                    priceCount++;
                }

                if (!TextUtils.isEmpty(priceValue21) || !TextUtils.isEmpty(priceValue22)) {
                    priceCount++;
                }

                if (!TextUtils.isEmpty(priceValue31) || !TextUtils.isEmpty(priceValue32)) {
                    priceCount++;
                }
            }
        }

        return priceCount;
    }

    /**
     * Fills six price views, three rows of two, from the app, from price.txt, or from string
     * resources, in the same source order that getTutorialPriceCount uses.
     */
    public static void setTutorialPrice(ActTutorial activity,
                                        TextView tvPrice11, TextView tvPrice12,
                                        TextView tvPrice21, TextView tvPrice22,
                                        TextView tvPrice31, TextView tvPrice32,
                                        RetailModeApp mApp) {
        String priceValue11 = null, priceValue12 = null, priceValue21 = null, priceValue22 = null, priceValue31 = null, priceValue32 = null;

        if (mApp.getSpecEnable()) {
            // App values are shown as given; unlike the selling-point texts, empty ones get no
            // resource fallback.
            tvPrice11.setText(mApp.getStringPrice11());
            tvPrice12.setText(mApp.getStringPrice12());
            tvPrice21.setText(mApp.getStringPrice21());
            tvPrice22.setText(mApp.getStringPrice22());
            tvPrice31.setText(mApp.getStringPrice31());
            tvPrice32.setText(mApp.getStringPrice32());
        } else {
            String priceFile = TutorialHelper.getRMSPriceFile2(activity);
            if (!TextUtils.isEmpty(priceFile)) {
                try (BufferedReader reader = new BufferedReader(new FileReader(priceFile))) {
                    String line;
                    int k = 0;

                    while ((line = reader.readLine()) != null) {
                        switch (k) {
                            case 0:
                                priceValue11 = line.trim();
                                break;
                            case 1:
                                priceValue12 = line.trim();
                                break;
                            case 2:
                                priceValue21 = line.trim();
                                break;
                            case 3:
                                priceValue22 = line.trim();
                                break;
                            case 4:
                                priceValue31 = line.trim();
                                break;
                            case 5:
                                priceValue32 = line.trim();
                                break;
                        }

                        k++;
                        if (k >= 8)
                            break;
                    }
                } catch (IOException e) {

                }
                // Views for lines the file lacks, or lines not reached because reading failed, are
                // set to null, which a TextView displays as empty text.
                tvPrice11.setText(priceValue11);
                tvPrice12.setText(priceValue12);
                tvPrice21.setText(priceValue21);
                tvPrice22.setText(priceValue22);
                tvPrice31.setText(priceValue31);
                tvPrice32.setText(priceValue32);
            } else {
                // No price.txt found, so every view takes its matching string resource.
                priceValue11 = activity.getString(R.string.str_price_11);
                priceValue12 = activity.getString(R.string.str_price_12);
                priceValue21 = activity.getString(R.string.str_price_21);
                priceValue22 = activity.getString(R.string.str_price_22);
                priceValue31 = activity.getString(R.string.str_price_31);
                priceValue32 = activity.getString(R.string.str_price_32);
                tvPrice11.setText(priceValue11);
                tvPrice12.setText(priceValue12);
                tvPrice21.setText(priceValue21);
                tvPrice22.setText(priceValue22);
                tvPrice31.setText(priceValue31);
                tvPrice32.setText(priceValue32);
            }
        }
    }
}
