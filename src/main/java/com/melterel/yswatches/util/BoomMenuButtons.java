/*
 * Factory methods for boom-menu button builders, plus helpers that list valid piece/button
 * placement pairs. Every factory pulls its image resource from nextColor, which walks one static
 * index shared by all factories, so the order of calls decides which resource each builder gets.
 * Each placement helper walks the cross product of the two placement enums, keeps pairs whose
 * counts match or whose button layout is Horizontal or Vertical, and then filters them further. An
 * eagerly created singleton is exposed, but all state lives in static fields.
 */
package com.melterel.yswatches.util;

import android.graphics.Color;
import android.util.Pair;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.SimpleCircleButton;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.melterel.yswatches.R;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButtons {

    /**
     * Holds a single drawable, so nextColor returns that same resource on every call.
     */
    private static int[] buttonColors = new int[]{
            R.drawable.ic_launcher
    };
    /**
     * Shared by every factory method; it advances once per builder created.
     */
    private static int colorIndex = 0;

    // Cycles through buttonColors, starting over after the last one
    static int nextColor() {
        // The reset runs before the read because the post-increment can leave colorIndex equal to
        // the length. With one entry: the first call reads index 0 and sets colorIndex to 1, and
        // the next call resets it to 0 and reads index 0 again. An empty array would throw here.
        if (colorIndex >= buttonColors.length) {
            colorIndex = 0;
        }
        return buttonColors[colorIndex++];
    }

    public static SimpleCircleButton.Builder createSimpleCircleButton() {
        SimpleCircleButton.Builder builder = new SimpleCircleButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor());
        return builder;
    }

    /**
     * Square-cornered variant: the shadow and button corner radii are both 20dp, so the shadow
     * matches the button outline.
     */
    public static SimpleCircleButton.Builder createSizedCircleButton() {
        SimpleCircleButton.Builder builder = new SimpleCircleButton.Builder()
                .isRound(false)
                .shadowCornerRadius(com.nightonke.boommenu.Util.dp2px(20.0F))
                .buttonCornerRadius(com.nightonke.boommenu.Util.dp2px(20.0F))
                .normalImageRes(BoomMenuButtons.nextColor());
        return builder;
    }

    public static TextInsideCircleButton.Builder createTextInsideCircleButton() {
        TextInsideCircleButton.Builder builder = new TextInsideCircleButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_inside_circle_button_text_normal);
        return builder;
    }

    /**
     * Same rounded-rectangle treatment as createSizedCircleButton, with a 10dp radius for shadow
     * and button.
     */
    public static TextInsideCircleButton.Builder createSpacedTextInsideCircleButton() {
        TextInsideCircleButton.Builder builder = new TextInsideCircleButton.Builder()
                .isRound(false)
                .shadowCornerRadius(com.nightonke.boommenu.Util.dp2px(10.0F))
                .buttonCornerRadius(com.nightonke.boommenu.Util.dp2px(10.0F))
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_inside_circle_button_text_normal);
        return builder;
    }

    /**
     * Same as createTextInsideCircleButton except the piece color is set to white.
     */
    public static TextInsideCircleButton.Builder createLightTextInsideCircleButton() {
        TextInsideCircleButton.Builder builder = new TextInsideCircleButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_inside_circle_button_text_normal)
                .pieceColor(Color.WHITE);
        return builder;
    }

    public static TextOutsideCircleButton.Builder createTextOutsideCircleButton() {
        TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_outside_circle_button_text_normal);
        return builder;
    }

    /**
     * Rounded-rectangle variant with a 15dp radius for both shadow and button.
     */
    public static TextOutsideCircleButton.Builder createSpacedTextOutsideCircleButton() {
        TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                .isRound(false)
                .shadowCornerRadius(com.nightonke.boommenu.Util.dp2px(15.0F))
                .buttonCornerRadius(com.nightonke.boommenu.Util.dp2px(15.0F))
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_outside_circle_button_text_normal);
        return builder;
    }

    public static TextOutsideCircleButton.Builder createLightTextOutsideCircleButton() {
        TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_outside_circle_button_text_normal)
                .pieceColor(Color.WHITE);
        return builder;
    }

    public static HamButton.Builder createHamButton() {
        HamButton.Builder builder = new HamButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_ham_button_text_normal)
                .subNormalTextRes(R.string.text_ham_button_sub_text_normal)
                ;
        return builder;
    }

    /**
     * Takes literal strings instead of string resource ids, so callers can show runtime text.
     */
    public static HamButton.Builder createHamButtonWithText(String text,String sub_text) {
        HamButton.Builder builder = new HamButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalText(text)
                .subNormalText(sub_text)
                ;
        return builder;
    }

    /**
     * Builds exactly the same configuration as createHamButton.
     */
    public static HamButton.Builder createHamButtonWithDefaults() {
        HamButton.Builder builder = new HamButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_ham_button_text_normal)
                .subNormalTextRes(R.string.text_ham_button_sub_text_normal);
        return builder;
    }

    public static HamButton.Builder createLightHamButton() {
        HamButton.Builder builder = new HamButton.Builder()
                .normalImageRes(BoomMenuButtons.nextColor())
                .normalTextRes(R.string.text_ham_button_text_normal)
                .subNormalTextRes(R.string.text_ham_button_sub_text_normal)
                .pieceColor(Color.WHITE);
        return builder;
    }

    /**
     * Appends matching (piece, button) pairs to mPlaceEnums and returns labels in the form "piece
     * button". The list is appended to and never cleared, so label index k matches mPlaceEnums
     * index k only when mPlaceEnums is empty on entry. Net result: only pairs in which neither
     * side is a HAM value, Share or Custom survive.
     */
    public static List<String> buildPlaceOptions(ArrayList<Pair> mPlaceEnums) {
        List<String> placeOptions = new ArrayList<>();
        // Both loops stop one short of values().length, so the final constant of each enum is
        // never paired; indices are turned into constants through getEnum.
        for (int i = 0; i < PiecePlaceEnum.values().length - 1; i++) {
            for (int j = 0; j < ButtonPlaceEnum.values().length - 1; j ++) {
                PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.getEnum(i);
                ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.getEnum(j);
                // A pair qualifies when the piece count equals the button count, or when the
                // button layout is Horizontal or Vertical. For example, a piece place with
                // pieceNumber 3 pairs with every button place whose buttonNumber is 3, plus
                // Horizontal and Vertical.
                if (piecePlaceEnum.pieceNumber() == buttonPlaceEnum.buttonNumber()
                        || buttonPlaceEnum == ButtonPlaceEnum.Horizontal
                        || buttonPlaceEnum == ButtonPlaceEnum.Vertical) {
                    mPlaceEnums.add(new Pair(piecePlaceEnum, buttonPlaceEnum));
                    placeOptions.add(piecePlaceEnum + " " + buttonPlaceEnum);

                    if (piecePlaceEnum == PiecePlaceEnum.HAM_1
                            || piecePlaceEnum == PiecePlaceEnum.HAM_2
                            || piecePlaceEnum == PiecePlaceEnum.HAM_3
                            || piecePlaceEnum == PiecePlaceEnum.HAM_4
                            || piecePlaceEnum == PiecePlaceEnum.HAM_5
                            || piecePlaceEnum == PiecePlaceEnum.HAM_6
                            || piecePlaceEnum == PiecePlaceEnum.Share
                            || piecePlaceEnum == PiecePlaceEnum.Custom
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_1
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_2
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_3
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_4
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_5
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_6
                            || buttonPlaceEnum == ButtonPlaceEnum.Custom
                            ) {
                        // Removing the last element from both lists undoes the add just made,
                        // which keeps the pair list and the label list aligned.
                        mPlaceEnums.remove(mPlaceEnums.size() - 1);
                        placeOptions.remove(placeOptions.size() - 1);
                    }
                }
            }
        }
        return placeOptions;
    }

    /**
     * Same matching as buildPlaceOptions, with the opposite filter. A pair is dropped when either
     * side's getValue is below its HAM_1 value, or when the piece is Share or Custom. The result
     * therefore depends on the enums' value order. As before, mPlaceEnums is only appended to.
     */
    public static List<String> buildFilteredPlaceOptions(ArrayList<Pair> mPlaceEnums) {
        List<String> filteredPlaceOptions = new ArrayList<>();
        for (int i = 0; i < PiecePlaceEnum.values().length - 1; i++) {
            for (int j = 0; j < ButtonPlaceEnum.values().length - 1; j ++) {
                PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.getEnum(i);
                ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.getEnum(j);
                if (piecePlaceEnum.pieceNumber() == buttonPlaceEnum.buttonNumber()
                        || buttonPlaceEnum == ButtonPlaceEnum.Horizontal
                        || buttonPlaceEnum == ButtonPlaceEnum.Vertical) {
                    mPlaceEnums.add(new Pair(piecePlaceEnum, buttonPlaceEnum));
                    filteredPlaceOptions.add(piecePlaceEnum + " " + buttonPlaceEnum);

                    // An add followed by a remove on the same condition leaves both lists
                    // unchanged, so only pairs that fail this test remain.
                    if (piecePlaceEnum.getValue() < PiecePlaceEnum.HAM_1.getValue()
                            || piecePlaceEnum == PiecePlaceEnum.Share
                            || piecePlaceEnum == PiecePlaceEnum.Custom
                            || buttonPlaceEnum.getValue() < ButtonPlaceEnum.HAM_1.getValue()
                            ) {

                        mPlaceEnums.remove(mPlaceEnums.size() - 1);
                        filteredPlaceOptions.remove(filteredPlaceOptions.size() - 1);
                    }

                }
            }
        }
        return filteredPlaceOptions;
    }

    /**
     * Created in the static initializer, so getInstance returns a non-null object once the class
     * has loaded.
     */
    private static BoomMenuButtons instance;

    /**
     * Private so that the static block is the only place an instance is created.
     */
    private BoomMenuButtons() {

    }

    public static BoomMenuButtons getInstance() {
        return instance;
    }

    static {
        instance = new BoomMenuButtons();
    }


}
