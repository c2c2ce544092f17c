/*
 * Turns the screen size, read once when an instance is built, into pixel sizes and offsets for the
 * app's views, so each layout scales with the device instead of using fixed values. Most getters
 * are an integer fraction of dispWidth or dispHeight, and many build on one another, so changing
 * one getter can shift every size or position derived from it. mSetLayoutProperty looks up a
 * ViewParts key and writes the matching width and height into a view's existing layout params.
 * mGetPosLayoutProperty returns one top or start offset for a PosParts key along a PosDir axis. A
 * few sizes, such as the banner height, are fixed dp amounts turned into pixels with the display
 * density. All arithmetic is Int, so every division truncates and the order of multiply and divide
 * decides the result.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager

//==============================================================================
//----------   画面内レイアウトのサイズを定義   ----------
class LayoutDisplaySize( context: Context) {

    //----------   レイアウトサイズの定義   ----------
    //viewParts       :パーツ
    //  MainView                    :メイン画面/メインViewサイズ（縦長）
    //  MainText                    :メイン画面/メインTextサイズ（縦長）
    //  MainTextHalf                :メイン画面/メインTextサイズ（ひらがなSpace）
    //  MainTextVertical            :メイン画面/メインTextサイズ（縦長）
    //  MainTextHalfVertical        :メイン画面/メインTextサイズ（ひらがなSpace）
    //  MainViewVertical            :メイン画面/メインView間隔(縦）
    //  MainButton                  :メイン画面/メインButtonサイズ（共通）
    //  MainResultButton            :メイン画面/検索ボタンサイズ（共通）
    //  MainSpace                   :メイン画面/スペースサイズ（共通）
    //  ModView                     :画面モード選択/ビューサイズ
    //  ModViewSpaceVertical        :画面モード選択/空Textサイズ(縦）
    //  ModViewSpaceHorizontal      :画面モード選択/空Textサイズ(横）
    //  ModSelect                   :モード選択
    //  ModSelectSpace              :モード選択/空Textサイズ
    //  ModButton                   :モード選択/Botton位置
    //  ModAdsView                  :モード選択/広告
    //  GlyphViewTop                :フラグメント/メイン
    //  GlyphView                   :フラグメント/グリフ
    //  List                        :リスト
    //  ListText                    :リスト/テキスト
    //  ListView                    :リスト/ビュー
    //  SetTextTitle                :設定/タイトルテキスト
    //  SetButton                   :設定/ボタン
    //  SetTextVersion              :設定/バージョン
    //  SetPlayRecy                 :設定/PlayRecyclerView
    //  SetPlayView                 :設定/Play画面
    //  SetPlayText                 :設定/Playテキスト
    //  SetCheckTitle               :設定/Pass変更なしタイトル
    //  SetCheckText                :設定/Pass変更なしテキスト
    //  PopupToast                  :ポップアップ/Toast
    //  PopupToastVertical          :ポップアップ/Toast縦表示
    //  PopupLaunchTxt              :ポップアップ/Launch文字
    //  PopupLaunchBtn              :ポップアップ/Launchボタン
    //  PasscodeView                :パスコード/ボタン
    //  ComTopSpace                 :Fragment共通/スペース
    //  ComTopSpaceList             :Fragment共通/スペース リスト
    //  ComTopBtn                   :Fragment共通/共通ボタン
    //  ComMainTxtTt                :Fragment共通/メインテキスト/タイトル
    //  ComMainTxtTx                :Fragment共通/メインテキスト/テキスト
    //  ComMainButton               : 〃 /ボタン
    //  ComMainFragment             : 〃 /フラグメント領域
    //  ComMainLstIcon              : 〃 /リストアイコン
    //  ComMainLstText              : 〃 /リストテキスト
    //  ComMainLstButton            : 〃 /リストボタン
    //  ComListTxtLng               :Fragment共通/リスト編集/テキスト長い
    //  ComListTxtTt                :Fragment共通/リスト編集/タイトル
    //  ComListTxtTx                :Fragment共通/リスト編集/テキスト
    //  ComListLbl                  :Fragment共通/リスト編集/ラベル
    //  ComListLstNo                :Fragment共通/リスト編集/リスト（№のみ）
    //  ComListLstItem              :Fragment共通/リスト編集/リスト(アイテム)
    //  ComListTxt                  :Fragment共通/リスト編集/テキスト
    //  ComListBtn                  :Fragment共通/リスト編集/ボタン
    //  SeekbarScreen               :SeekBar/本体
    //  SeekbarScreenSpace          :SeekBar/スペース
    //  ChallengeTitle              :チャレンジフラグメント/タイトル
    //  ChallengeBtn                :チャレンジフラグメント/ボタン
    //  ChallengeLy                 :チャレンジフラグメント/レイアウト
    //  ChallengeLyTitle            :チャレンジフラグメント/レイアウトタイトル
    //  ChallengeLyText             :チャレンジフラグメント/レイアウトText
    //  ChallengeLyRate             :チャレンジフラグメント/ChallengeLyRate
    //  ChallengeLyRateText         :チャレンジフラグメント/ChallengeLyRateText
    //  ChallengeLyRateLy           :チャレンジフラグメント/ChallengeLyRateレイアウト
    //  ChallengeLyRateLyText       :チャレンジフラグメント/ChallengeLyRateレイアウトText
    //  CheckTopTitle               :正誤表フラグメント/タイトル
    //  CheckLy                     :正誤表フラグメント/Layout
    //  CheckTitle                  :正誤表フラグメント/Layout/タイトル
    //  CheckRecy                   :正誤表フラグメント/Layout/Recycler
    //  CheckList                   :正誤表フラグメント/Layout/リスト
    //  CheckListAntonym            :正誤表フラグメント/Layout/リスト/反意語
    //  CheckGlyphView              :正誤表フラグメント/Layout/リスト/GlyphView
    //  CheckGlyphText              :正誤表フラグメント/Layout/リスト/GlyphText
    //  QuestTitle                  :QuestActivity/Title
    //  QuestViewCountDown          :QuestActivity/カウントダウン/ビュー
    //  QuestViewMain               :QuestActivity/View/メイングリフ
    //  QuestTextMain               :QuestActivity/Text/メイングリフ
    //  QuestLay                    :QuestActivity/Layout
    //  QuestTextAnswer             :QuestActivity/Layout/TextAnswer/反意語
    //  QuestList                   :QuestActivity/Layout/List
    //  QuestLstNo                  :QuestActivity/Layout/List/No
    //  QuestLstView                :QuestActivity/Layout/List/View
    //  QuestLstText                :QuestActivity/Layout/List/Text
    //  QuestLstResult              :QuestActivity/Layout/List/Result
    //  JudgeTxtResult              :JudgeActivity/TextResult
    //  JudgeLy                     :JudgeActivity/Layout
    //  JudgeLyTxtDate              :JudgeActivity/Layout/TxtDate
    //  JudgeLyTxtResult            :JudgeActivity/Layout/TxtResult
    //  JudgeList                   :JudgeActivity/List
    //  JudgeLstNo                  :JudgeActivity/List/No
    //  JudgeLstDate                :JudgeActivity/List/Date
    //  JudgeLstResult              :JudgeActivity/List/Result
    //  LearningTxtTitle            :Learning Activity/TextTitle
    //  LearningLayout              :Learning Activity/Layout
    //  LearningLyTitleText         :Learning Activity/Layout/TitleText
    //  LearningLyTxt               :Learning Activity/Layout/CodeText/Text
    //  LearningLyView              :Learning Activity/Layout/CodeText/View
    //  LearningButton              :Learning Activity/Button
    //  SeqTxtTitle                 :SeqCalc Activity/Title
    //  SeqLayout                   :SeqCalc Activity/Layout
    //  SeqLyBtn                    :SeqCalc Activity/Layout/Button
    //  SeqRecy                     :SeqCalc Activity/Recycel
    //  SeqLyTitleNo                :SeqCalc Activity/TitleNo
    //  SeqLyTitleSeq               :SeqCalc Activity/TitleSeq
    //  SeqLyTitletime              :SeqCalc Activity/TitleTime
    //  SeqLyTxtNo                  :SeqCalc Activity/TxtNo
    //  SeqLyView                   :SeqCalc Activity/View
    //  SeqLyTxtTime                :SeqCalc Activity/TxtTime
    //  SeqRecyCom                  :SeqCalc Activity/RecycelComplate
    //  ProgressTxtTitle            :Progress Activity/Title
    //  ProgressTotalView           :Progress Activity/TotalView
    //  ProgressTotalLy             :Progress Activity/TotalLayout
    //  ProgressTotalText           :Progress Activity/TotalTxt
    //  ProgressLayout              :Progress Activity/Layout
    //  ProgressLyTitleNo           :Progress Activity/NoTitle
    //  ProgressLyTitleGlyph        :Progress Activity/GlyphTitle
    //  ProgressLyTitleProgress     :Progress Activity/ProgressTitle
    //  ProgressLyTitleRate         :Progress Activity/RateTitle
    //  ProgressRecy                :Progress Activity/Recycel
    //  ProgressLyNo                :Progress Activity/NoTxt
    //  ProgressLyGlyph             :Progress Activity/GulyphTxt
    //  ProgressLyProgress          :Progress Activity/ProgressView
    //  ProgressLyRate              :Progress Activity/RateTxt
    //  PlayTxtTitle                :Play Activity/TitleTxt
    //  PlayTxtText                 :Play Activity/TextTxt
    //  PlayButton                  :Play Activity/BUtton
    //  TsAdView                    :広告/Toast
    enum class ViewParts {
        /**
         * Each constant names one view role and selects exactly one branch in mSetLayoutProperty.
         * Callers must pass the spellings declared here, such as MainTexTHalf, CommainLstButton
         * and TsAdview. A new constant needs its own branch there. Its size getters should be
         * written in terms of dispWidth or dispHeight, like the rest, so it scales the same way.
         */
        MainView,
        MainText,
        MainTexTHalf,
        MainTextVertical,
        MainTextHalfVertical,
        MainViewVertical,
        MainButton,
        MainResultButton,
        MainSpace,
        ModView,
        ModViewSpaceVertical,
        ModViewSpaceHorizontal,
        ModSelect,
        ModSelectSpace,
        ModButton,
        ModAdsView,
        GlyphViewTop,
        GlyphView,
        List,
        ListText,
        ListView,
        SetTextTitle,
        SetButton,
        SetTextVersion,
        SetPlayRecy,
        SetPlayView,
        SetPlayText,
        SetCheckTitle,
        SetCheckText,
        PopupToast,
        PopupToastVertical,
        PopupLaunchIcon,
        PopupLaunchTxt,
        PopupLaunchBtn,
        PopupLaunchTxtVertical,
        PopupLaunchBtnVertical,
        PasscodeView,
        PasscodeTextUp,
        PasscodeTextDown,
        PasscodeButton,
        PasscodeInputText,
        PasscodeInputButtonInput,
        PasscodeInputButtonNext,
        PasscodeListButtonMenu,
        PasscodeListButtonDel,
        PasscodeListTextNum,
        PasscodeListLabel,
        PasscodeListList,
        ComTopSpace,
        ComTopSpaceList,
        ComTopBtn,
        ComMainTxtTt,
        ComMainTxtTx,
        ComMainButton,
        ComMainFragment,
        ComMainLstIcon,
        ComMainLstText,
        CommainLstButton,
        ComListTxtLng,
        ComListTxtTt,
        ComListTxtTx,
        ComListLbl,
        ComListLstNo,
        ComListLstItem,
        ComListTxt,
        ComListBtn,
        SeekbarScreen,
        SeekbarScreenSpace,
        ChallengeTitle,
        ChallengeBtn,
        ChallengeLy,
        ChallengeLyTitle,
        ChallengeLyText,
        ChallengeLyRate,
        ChallengeLyRateText,
        ChallengeLyRateLy,
        ChallengeLyRateLyText,
        CheckTopTitle,
        CheckLy,
        CheckTitle,
        CheckRecy,
        CheckList,
        CheckListAntonym,
        CheckGlyphView,
        CheckGlyphText,
        QuestTitle,
        QuestViewCountDown,
        QuestViewMain,
        QuestTextMain,
        QuestLay,
        QuestTextAnswer,
        QuestList,
        QuestLstNo,
        QuestLstView,
        QuestLstText,
        QuestLstResult,
        JudgeTxtResult,
        JudgeLy,
        JudgeLyTxtDate,
        JudgeLyTxtResult,
        JudgeList,
        JudgeLstNo,
        JudgeLstDate,
        JudgeLstResult,
        LearningTxtTitle,
        LearningLayout,
        LearningLyTitleText,
        LearningLyTxt,
        LearningLyView,
        LearningButton,
        SeqTxtTitle,
        SeqLayout,
        SeqLyBtn,
        SeqRecy,
        SeqLyTitleNo,
        SeqLyTitleSeq,
        SeqLyTitleTime,
        SeqLyTxtNo,
        SeqLyView,
        SeqLyTxtTime,
        SeqRecyCom,
        ProgressTxtTitle,
        ProgressTotalView,
        ProgressTotalLy,
        ProgressTotalText,
        ProgressLayout,
        ProgressLyTitleNo,
        ProgressLyTitleGlyph,
        ProgressLyTitleProgress,
        ProgressLyTitleRate,
        ProgressRecy,
        ProgressLyNo,
        ProgressLyGlyph,
        ProgressLyProgress,
        ProgressLyRate,
        PlayTxtTitle,
        PlayTxtText,
        PlayButton,
        TsAdview
    }

    //Android管理用
    private val mContext = context

    //Main画面サイズ
    private val dispWidth: Int //横の画面サイズ(Pixcel)
    /**
     * Both fields are set once in init and never change, so an instance describes the screen as it
     * was at construction. After a rotation or a window resize, a fresh LayoutDisplaySize is
     * needed to get sizes that match the new shape. The getters below read these two values,
     * either directly or through another getter.
     */
    private val dispHeight: Int //縦の画面サイズ(Pixcel)

    /**
     * Runs during construction, before any getter can be called, so dispWidth and dispHeight are
     * always assigned by the time a getter reads them. If getSystemService gives back null or
     * another type, the non-null cast throws and no instance is created.
     */
    init {
        //ウィンドウマネージャのインスタンス取得
        val wm = (context.getSystemService(Context.WINDOW_SERVICE)) as WindowManager

        //ディスプレイのインスタンス生成
        val disp = wm.defaultDisplay

        //ディスプレイサイズ取得
        val size = Point()
        // getSize writes the display's width and height in pixels into the Point passed in. x is
        // the horizontal extent and y the vertical one, in the orientation the display reports at
        // the moment of the call.
        disp.getSize(size)
        // Reference values used in the comments below: a display reporting 1080 by 1920 gives
        // dispWidth 1080 and dispHeight 1920. Where dp is involved, the worked numbers also assume
        // a density of 3.
        dispWidth = size.x
        dispHeight = size.y
    }

    //==============================================================================
    //----------   BannerAdの縦サイズ（DPS）   ----------
    fun getHeightAdsView() : Int {
        // Chooses the banner height by comparing the screen height in pixels with dp thresholds
        // converted through the same density, which amounts to comparing the height in dp. Up to
        // 400 dp gives a 32 dp banner, up to 720 dp gives 50 dp, and anything taller gives 90 dp.
        // The result is in pixels.
        var ads_height: Int
        // The branches are tried in order, so the first threshold the height does not exceed wins.
        // A height exactly equal to a threshold falls into the smaller banner.
        when {
            // convertDpToPx multiplies by the density, adds 0.5 and truncates, which rounds halves
            // up for positive input. At density 3, 400 dp is 1200.5 cut to 1200 px, and 32 dp is
            // 96.5 cut to 96 px.
            dispHeight <= convertDpToPx(400) -> ads_height = convertDpToPx(32)
            // Worked case at density 3: 1920 px is above 1200, but 720 dp converts to 2160 and
            // 1920 is not above that. So this branch applies, and the banner is 50 dp, which is
            // 150 px.
            dispHeight <= convertDpToPx(720) -> ads_height = convertDpToPx(50)
            else -> ads_height = convertDpToPx(90)
        }
        // ads_height is assigned on every branch, including else, so it is always set before this
        // return. mGetHeightModAdsView and mGetPosBottomAdView both call this method, so changing
        // the thresholds moves the mode-screen banner and the bottom ad offset together.
        return ads_height
    }

    //==============================================================================
    //----------   ポップアップウィンドウ   ----------
    //アラートウィンドウ縦横サイズ
    fun mGetWidthWindowAlert() : Int {  return dispWidth * 4 / 5 }
    /**
     * Both alert dimensions truncate. At 1080 by 1920, the width above is 1080*4/5 = 864 and this
     * height is 1920/9 = 213. Multiplying before dividing in the width keeps precision: 1079*4/5
     * gives 863, whereas dispWidth/5*4 would give 860.
     */
    fun mGetHeightWindowAlert() : Int { return dispHeight / 9 }

    //アラートウィンドウ縦横サイズ
    fun mGetWidthWindowCheck() : Int {  return dispWidth * 4 / 5 }
    /**
     * Uses the same width rule as the alert window but a quarter of the screen height, so the
     * check window is 864 by 480 at the reference size.
     */
    fun mGetHeightWindowCheck() : Int { return dispHeight / 4 }

    //プログレスバーウィンドウ縦横サイズ
    fun mGetWidthWindowProgress() : Int {  return dispWidth * 9 / 10 }
    /**
     * Wider and shorter than the other dialogs: 1080*9/10 = 972 wide and 1920/8 = 240 tall at the
     * reference size.
     */
    fun mGetHeightWindowProgress() : Int { return dispHeight / 8 }
    //==============================================================================
    //----------   ポップアップウィンドウ   ----------
    //ウィンドウサイズ
    fun mGetWidthWindow() : Int {  return dispWidth*4/5 }
    /**
     * General popup size at four fifths of each axis, 864 by 1536 at 1080 by 1920. One fifth of
     * each axis stays uncovered.
     */
    fun mGetHeightWindow() : Int { return dispHeight*4/5 }


    //==============================================================================
    //----------   起動中広告   ----------
    fun mGetWidthWindowLaunchVertical() : Int { return dispWidth/8 }
    /**
     * Both values come from dispWidth. The vertical launch window is one eighth of the screen
     * width across and exactly as long as the screen is wide, 135 by 1080 at the reference size,
     * whatever the screen height.
     */
    fun mGetHeightWindowLaunchVertical() : Int { return dispWidth }

    //==============================================================================
    //----------   メイン画面   ----------
    //エントリーActivityのViewサイズ
    //各範囲は
    //D,L,T,F,M,A
    //で構成
    //例えばTとLを結合の場合
    //main_view_Tと_L　という2つの名前となる
    //サイズ
    //例えば5文字の場合-Tのサイズは　mGetHeightMainViewVertical　になる
    //              -Lのサイズは　mGetWidthMainText　になる
    fun mGetWidthMainView() : Int {  return dispWidth / 8 }
    /**
     * The main-screen cell above is 1080/8 = 135 and the text here is 1080/4 = 270. One text cell
     * therefore spans two view cells whenever the width divides evenly by 8.
     */
    fun mGetWidthMainText() : Int {  return dispWidth / 4 }
    /**
     * Half-height text strip at one sixteenth of the width: 1080/16 = 67.5 truncates to 67, so two
     * of these are one pixel short of a 135 main cell.
     */
    fun mGetHeightMainTextHalf() : Int { return dispWidth / 16 }
    /**
     * Length of the vertical divider is two text cells plus four view cells, 270*2 + 135*4 = 1080,
     * which equals the full width when the width is a multiple of 8. With a width of 1079, the
     * parts truncate separately to 269*2 + 134*4 = 1074. The MainViewVertical branch pairs this
     * height with a fixed 5 dp width.
     */
    fun mGetHeightMainViewVertical() : Int { return mGetWidthMainText() * 2 + mGetWidthMainView() * 4  }

    //メイン画面
    fun mGetWidthMainButton() : Int {  return dispWidth/5 }
    /**
     * One fifth of the width minus four times a rounded 4 dp. Rounding before multiplying can
     * differ from converting 16 dp directly: at density 2.625, 4 dp rounds to 11 px so 44 px is
     * removed, while 16 dp would round to 42 px. At the reference values the result is 216 - 12*4
     * = 168.
     */
    fun mGetWidthMainResultButton() : Int { return dispWidth/5-convertDpToPx(4)*4 }
    /**
     * The button height is taken from the width, not the height, so buttons keep the same shape on
     * tall and short screens: 1080/8 = 135. mGetHeightSetButton, mGetHeightChallengeButton and
     * mGetHeightLearningButton reuse this value.
     */
    fun mGetHeightMainButton() : Int { return dispWidth/8 }
    /**
     * The space is four fifths of the width and the main button one fifth, so one of each adds up
     * to 864 + 216 = 1080 at the reference width.
     */
    fun mGetWidthMainSpace() : Int { return dispWidth * 4 / 5 }



    //==============================================================================
    //----------   mode選択   ----------
    //アイコンの横サイズ/縦サイズ：//横*2 + アイコン*2 アイコン*2
    //アイコン間隔:アイコンの縦サイズ/2
    fun mGetWidthModView() : Int {  return dispWidth/4 }
    /**
     * Mode icon size is 1080*4/25 = 172.8, truncated to 172. The spacing on the next line comes
     * from the same width and is half an icon, 86.
     */
    fun mGetWidthModSelect() : Int { return dispWidth*4/25 } //アイコン
    /**
     * 1080*2/25 = 86.4 truncates to 86. The ModSelectSpace branch pairs this width with the icon
     * height, so spacer views are as tall as the icons.
     */
    fun mGetWidthModSelectSpace() : Int { return dispWidth*2/25 }
    //以下共通：メイン画面を流用、詳しくはなくなっている場合はメイン参照
    fun mGetWidthModButton() : Int  {
        // The mode button is two fifths of the width, 432 px at the reference size. In
        // mSetLayoutProperty it takes the main button height, 135.
        return dispWidth*2/5
    }
    /**
     * The mode banner spans the full screen width.
     */
    fun mGetWidthModAdsView() : Int { return dispWidth }
    /**
     * Delegates to getHeightAdsView, so this follows the 32/50/90 dp steps chosen from the screen
     * height and is 150 px at the reference values.
     */
    fun mGetHeightModAdsView() : Int { return getHeightAdsView() }


    //==============================================================================
    //----------   フラグメント   ----------
    //メインは共通
    fun mGetWidthGlyphViewTop() : Int {  return dispWidth/6 }
    /**
     * The top glyph is 1080/6 = 180 and a regular glyph 1080/12 = 90, so a regular glyph is half a
     * top one whenever the width is a multiple of 12. mSetLayoutProperty uses both as squares.
     */
    fun mGetWidthGlyphView() : Int {  return dispWidth/12 }

    //一応宣言（リストは使っていないが）
    fun mGetWidthList() : Int { return (dispWidth*9/10) }
    /**
     * Three raw pixels, not dp, are taken off an eighth of the width: 1080/8 - 3 = 132. ListText
     * uses this value as its height and ListView uses it for both sides.
     */
    fun mGetWidthListView() : Int { return (dispWidth/8-3) }
    /**
     * List text is a quarter of the width, 270 at the reference width.
     */
    fun mGetWidthListText() : Int { return dispWidth/4 }


    //==============================================================================
    //----------   設定ボタンリスト   ----------
    fun mGetWidthSetTextTitle() : Int { return dispWidth*4/5 }
    /**
     * The settings button is one fifth of the width, 216. Its height below reuses the main button
     * height, 135.
     */
    fun mGetWidthSetButton() : Int {  return dispWidth/5 }
    fun mGetHeightSetButton() : Int {  return mGetHeightMainButton() }
    fun mGetWidthSetTxtVersion() : Int { return dispWidth }
    /**
     * Half of the main button height: 135/2 = 67 at the reference width. Nested truncating
     * divisions make this equal to dispWidth/16.
     */
    fun mGetHeightSetTxtVersion() : Int { return mGetHeightMainButton()/2 }
    fun mGetWidthSetPlayRecy() : Int { return dispWidth }
    /**
     * Tall enough for one preview plus its caption: 244 + 61 = 305 at the reference width.
     * Changing the preview width changes all three values through this chain.
     */
    fun mGetHeightSetPlayRecy() : Int { return mGetHeightSetPlayView() + mGetHeightSetPlayText() }
    /**
     * The preview is two fifths of the screen width, 432, and its height and caption size are
     * derived from it.
     */
    fun mGetWidthSetPlayView() : Int { return dispWidth*2/5 }
    /**
     * Keeps a fixed 113:200 aspect ratio against the width: 432*113/200 = 244.08, truncated to
     * 244. Multiplying first keeps the fraction that dividing first would drop.
     */
    fun mGetHeightSetPlayView() : Int { return mGetWidthSetPlayView() * 113 / 200 }
    /**
     * The caption is exactly as wide as the preview.
     */
    fun mGetWidthSetPlayText() : Int { return mGetWidthSetPlayView() }
    /**
     * The caption height is a quarter of the preview height: 244/4 = 61.
     */
    fun mGetHeightSetPlayText() : Int { return mGetHeightSetPlayView() / 4  }
    /**
     * The check title and check text are a third and two thirds of the width, 360 + 720 = 1080.
     * mSetLayoutProperty sets only their widths, leaving the heights the views already had.
     */
    fun mGetWidthSetCheckTitle() : Int { return dispWidth/3 }
    fun mGetWidthSetCheckText() : Int { return dispWidth*2/3 }


    //==============================================================================
    //---------   パスコード   ----------
    //パスコード入力View
    fun mGetWidthPasscodeView() : Int { return dispWidth/8 }
    /**
     * The passcode key is square, with its height taken from its own width: 1080/8 = 135.
     */
    fun mGetHeightPasscodeView() : Int { return mGetWidthPasscodeView() }
    /**
     * Seven sixteenths of the width: 1080*7/16 = 472.5, truncated to 472.
     */
    fun mGetWidthPasscodeText() : Int { return dispWidth*7/16 }
    /**
     * The upper and lower text split the key height one third to two thirds: 135/3 = 45 and
     * 135*2/3 = 90, which add back to 135. When the key size is not a multiple of 3 the parts
     * truncate separately. For example, 125 gives 41 and 83, one pixel short of the whole.
     */
    fun mGetHeightPasscodeTextUp() : Int { return mGetWidthPasscodeView()/3 }
    fun mGetHeightPasscodeTextDown() : Int { return mGetWidthPasscodeView()*2/3 }
    /**
     * Three sixteenths, 1080*3/16 = 202.5, truncated to 202. Key, text and button together are 1/8
     * + 7/16 + 3/16, three quarters of the width.
     */
    fun mGetWidthPasscodeButton() : Int { return dispWidth*3/16 }
    //フラグメント/パスコード
    fun mGetWidthPasscodeInputText() : Int { return dispWidth/2 }
    /**
     * The input text takes its height from the input button, so both are 216*2/3 = 144 at the
     * reference width. Getters may call getters declared later, but a chain must never lead back
     * to itself or it recurses without end.
     */
    fun mGetHeightPasscodeInputText() : Int { return mGetHeightPasscodeInputButtonInput() }
    fun mGetWidthPasscodeInputButtonInput() : Int { return dispWidth/5 }
    /**
     * Two thirds of the button's own width: 216*2/3 = 144. The next, menu and delete buttons all
     * reuse this height.
     */
    fun mGetHeightPasscodeInputButtonInput() : Int { return mGetWidthPasscodeInputButtonInput()*2/3 }
    fun mGetWidthPasscodeInputButtonNext() : Int { return dispWidth/5 }
    fun mGetHeightPasscodeInputButtonNext() : Int { return mGetHeightPasscodeInputButtonInput() }
    //位置座標
    fun mGetPosTopPasscodeInputText() : Int { return dispHeight*2/3 }
    /**
     * The input text starts a tenth in, at 108, and with its 540 width ends at 648. The input
     * button starts at seven tenths, 756.
     */
    fun mGetPosStartPasscodeInputText() : Int { return dispWidth/10 }
    fun mGetPosTopPasscodeInputButtonInput() : Int { return mGetPosTopPasscodeInputText() }
    fun mGetPosStartPasscodeInputButtonInput() : Int { return dispWidth*7/10 }
    /**
     * Two input heights below the input row: 1280 + 2*144 = 1568. This leaves a gap of one input
     * height below the 1280 to 1424 row.
     */
    fun mGetPosTopPasscodeInputButtonList() : Int { return mGetPosTopPasscodeInputText() + 2 * mGetHeightPasscodeInputText() }
    /**
     * The list button starts at three fifths, 648. The send button below shares this top and
     * starts at one fifth, 216.
     */
    fun mGetPosStartPasscodeInputButtonList() : Int { return dispWidth*3/5 }
    fun mGetPosTopPasscodeInputButtonSend() : Int { return mGetPosTopPasscodeInputButtonList()  }
    fun mGetPosStartPasscodeInputButtonSend() : Int { return dispWidth/5 }
    //フラグメント/パスリスト
    fun mGetWidthPasscodeListButtonMenu() : Int { return dispWidth/5 }
    fun mGetHeightPasscodeListButtonMenu() : Int { return mGetHeightPasscodeInputButtonInput() }
    fun mGetWidthPasscodeListButtonDel() : Int { return dispWidth/5 }
    fun mGetHeightPasscodeListButtonDel() : Int { return mGetHeightPasscodeInputButtonInput() }
    fun mGetWidthPasscodeListTextNum() : Int { return dispWidth/5 }
    /**
     * One common list row tall, dispHeight/28, which is 68 at the reference height.
     */
    fun mGetHeightPasscodeListTextNum() : Int { return mGetHeightList() }
    /**
     * The label and the list are both nine tenths of the width, 972. mSetLayoutProperty sets only
     * the width for the label.
     */
    fun mGetWidthPasscodeListLabel() : Int { return dispWidth*9/10 }
    fun mGetWidthPasscodeListList() : Int { return dispWidth*9/10 }
    /**
     * Fourteen common rows: 68*14 = 952. Because the row height is truncated first, the result can
     * be up to 13 px below dispHeight/2; at 1920 it is 952 against 960.
     */
    fun mGetHeightPasscodeListList() : Int { return mGetHeightList()*14 }
    //位置座標
    fun mGetPosTopPasscodeListButtonDel() : Int { return dispHeight*4/5 }
    fun mGetPosStartPasscodeListButtonDel() : Int { return dispWidth*3/4 }
    /**
     * Placed just above the label by subtracting its own height from the label top: 672 - 68 =
     * 604. Its start, three quarters of the width, matches the delete button.
     */
    fun mGetPosTopPasscodeListTextNum() : Int { return mGetPosTopPasscodeListLabel()- mGetHeightPasscodeListTextNum() }
    fun mGetPosStartPasscodeListTextNum() : Int { return dispWidth*3/4 }
    /**
     * Two tenths truncated separately: 192 + 192 = 384 at 1920. This can be one pixel less than
     * dispHeight/5; for example, 1925 gives 384 instead of 385.
     */
    fun mGetPosTopPasscodeListMenu() : Int { return dispHeight/10+dispHeight/10  }
    /**
     * A tenth plus a quarter of the height: 192 + 480 = 672. The number text top is computed from
     * this value.
     */
    fun mGetPosTopPasscodeListLabel() : Int { return dispHeight/10+dispHeight/4 }
    /**
     * The label and the list both start a twentieth in, at 54. At 972 wide they end at 1026,
     * leaving 54 px on the right.
     */
    fun mGetPosStartPasscodeListLabel() : Int { return dispWidth/20 }
    fun mGetPosStartPasscodeListList() : Int { return dispWidth/20}


    //==============================================================================
    //---------   Fragment共通   ----------
    //各リスト
    fun mGetWidthComTopButton() : Int {  return (dispWidth/5) }
    /**
     * A fifth of the width by a twelfth of the height, 216 by 160. Both top spaces share this
     * height through mGetHeightComTopSpace.
     */
    fun mGetHeightComTopButton() : Int {  return (dispHeight/12) }
    /**
     * One space plus one top button spans the width: 864 + 216 = 1080. The list variant below is
     * three fifths, 648.
     */
    fun mGetWidthComTopSpace() : Int { return (dispWidth* 4 / 5) }
    fun mGetHeightComTopSpace() : Int { return (mGetHeightComTopButton()) }
    fun mGetWidthComTopSpaceList() : Int { return (dispWidth* 3 / 5) }
    /**
     * The title and text are three tenths and three fifths of the width, 324 and 648. Both are a
     * twentieth of the height tall, 96, because mSetLayoutProperty gives the text the title's
     * height.
     */
    fun mGetWidthComMainTextTitle() : Int { return (dispWidth* 3 / 10) }
    fun mGetHeightComMainTextTitle() : Int { return (dispHeight* 1/20) }
    fun mGetWidthComMainTextText() : Int { return (dispWidth* 3 / 5) }
    /**
     * A quarter of the width by a fifteenth of the height: 270 by 128.
     */
    fun mGetWidthComMainButton() : Int { return (dispWidth* 1 / 4 ) }
    fun mGetHeightComMainButton() : Int { return (dispHeight* 1 / 15 ) }
    /**
     * Nine tenths of the width by half the height: 972 by 960.
     */
    fun mGetWidthComMainFragment() : Int { return (dispWidth * 9 / 10 ) }
    fun mGetHeightComMainFragment() : Int { return (dispHeight / 2  ) }
    /**
     * The icon width is taken from dispHeight, not dispWidth, so the icon is a 192 by 192 square
     * that grows with screen height. On a tall narrow screen it takes a larger share of the
     * fragment width.
     */
    fun mGetWidthComMainListIcon() : Int { return (dispHeight / 10 ) }
    fun mGetHeightComMainListIcon() : Int { return (dispHeight / 10  ) }
    /**
     * Fills the fragment width left of the icon, 972 - 192 = 780, at half the icon height, 96. The
     * value stays positive only while dispHeight/10 is below dispWidth*9/10.
     */
    fun mGetWidthComMainListText() : Int { return (mGetWidthComMainFragment() - mGetWidthComMainListIcon())}
    fun mGetHeightComMainListText() : Int { return (mGetHeightComMainListIcon()/ 2  ) }
    /**
     * A third of the width, 360, as tall as the list icon, 192.
     */
    fun mGetWidthComMainListButton() : Int { return (dispWidth / 3  ) }
    fun mGetHeightComMainListButton() : Int { return (mGetHeightComMainListIcon() ) }
    /**
     * The info block is placed a tenth down, 192, and a twentieth in, 54.
     */
    fun mGetPosTopComMainLayoutKisyu() : Int { return (dispHeight / 10  ) }
    fun mGetPosStartComMainLayoutKisyu() : Int { return (dispWidth / 20  ) }
    /**
     * The search button is three tenths down, 576, and seven tenths in, 756. At 270 wide it ends
     * at 1026, the same right edge as the fragment.
     */
    fun mGetPosTopComMainButton() : Int { return (dispHeight * 3 / 10  ) }
    fun mGetPosStartComMainButton() : Int { return (dispWidth * 7 / 10  ) }
    /**
     * Eleven thirtieths of the height is 3/10 + 1/15, the button top plus the button height. When
     * the height is a multiple of 30, as with 576 + 128 = 704, the button's bottom and the
     * fragment's top meet exactly.
     */
    fun mGetPosTopComMainFragment() : Int { return (dispHeight * 11 / 30   ) }
    fun mGetPosStartComMainFragment() : Int { return (dispWidth / 20  ) }
    /**
     * A single text line of nine tenths by a thirtieth, 972 by 64. The title and text heights
     * reuse 64, and the list positions below step in multiples of it.
     */
    fun mGetWidthComListTextLong() : Int {   return (dispWidth*9/10) } //1行で
    fun mGetHeightComListTextLong() : Int {  return (dispHeight / 30) } //1行で
    /**
     * Title plus text widths, 324 + 648 = 972, equal the long line width when the width is a
     * multiple of 10.
     */
    fun mGetWidthComListTextTitle() : Int {  return  (dispWidth* 3 / 10) }
    fun mGetHeightComListTextTitle() : Int {  return mGetHeightComListTextLong() }
    fun mGetWidthComListTextText() : Int {  return (dispWidth* 3 / 5) }
    fun mGetHeightComListTextText() : Int {  return mGetHeightComListTextLong() }
    /**
     * The label row is nine tenths wide, 972, and one common list row high, 68.
     */
    fun mGetWidthComListLabel() : Int { return dispWidth * 9 / 10 }
    fun mGetHeightComListLabel() : Int { return mGetHeightList() }
    /**
     * Six common rows: 68*6 = 408. mSetLayoutPropertyComList computes the same height.
     */
    fun mGetHeightComListList() : Int { return mGetHeightList() * 6 }
    /**
     * The number column is a tenth, 108, and the item column four tenths, 432.
     */
    fun mGetWidthComListListNo() : Int { return dispWidth/10 }
    fun mGetWidthComListListItem() : Int { return dispWidth*4/10 }
    /**
     * Gives the same size as the long text, 972 by 64, but is computed separately, so editing one
     * does not change the other.
     */
    fun mGetWidthComListText() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightComListText() : Int {  return (dispHeight / 30) }
    /**
     * A quarter of the width by a tenth of the height: 270 by 192.
     */
    fun mGetWidthComListButton() : Int {  return (dispWidth / 4  ) }
    fun mGetHeightComListButton() : Int {  return (dispHeight * 1 / 10   )   }
    /**
     * Vertical positions on the list screen chain from this top. Info is at 192, menu at 192 +
     * 64*8 = 704, label at 704 + 4*64 = 960 and list at 960 + 68 = 1028. The text title is at 1028
     * + 408 + 128 = 1564 and the text at 1564 + 128 = 1692. Changing any earlier step moves every
     * later one.
     */
    fun mGetPosTopComListKisyuInfo() : Int { return (dispHeight / 10  ) }
    fun mGetPosStartComListKisyuInfo() : Int { return (dispWidth / 20 ) }
    /**
     * Leaves eight single-line rows, 8*64 = 512 px at the reference height, between the info top
     * and the menu.
     */
    fun mGetPosTopComListMenu() : Int { return (mGetPosTopComListKisyuInfo() + mGetHeightComListTextLong() * 8) }
    fun mGetPosTopComListLabel() : Int { return (mGetPosTopComListMenu() + 4 * mGetHeightComListTextLong()) } //テキスト4行分
    fun mGetPosStartComListLabel() : Int { return (dispWidth / 20 ) }
    /**
     * The list starts right where the label ends: label top plus label height.
     */
    fun mGetPosTopComListList() : Int { return (mGetPosTopComListLabel() + mGetHeightComListLabel()) }
    fun mGetPosStartComListList() : Int { return (dispWidth / 20 ) }
    /**
     * The list bottom plus a fifteenth of the height as a gap: 1028 + 408 + 128 = 1564.
     */
    fun mGetPosTopComListTextTitle() : Int { return (mGetPosTopComListList() + mGetHeightComListList() + dispHeight / 15 ) }
    fun mGetPosStartComListTextTitle() : Int { return (dispWidth / 20 ) }
    /**
     * A fifteenth below the title top, 1692. That is twice the 64 px title height, so one row of
     * gap remains between them.
     */
    fun mGetPosTopComListTextText() : Int { return (mGetPosTopComListTextTitle() + dispHeight / 15 ) }
    fun mGetPosStartComListTextText() : Int { return (dispWidth / 20 ) }
    /**
     * The button shares the title's top and starts five eighths in, at 675. At 270 wide it ends at
     * 945.
     */
    fun mGetPosTopComListButton() : Int { return (mGetPosTopComListTextTitle() ) }
    fun mGetPosStartComListButton() : Int { return (dispWidth * 5 / 8 ) }


    //==============================================================================
    //---------   機能追加   ----------
    //各リスト
    //SeekBar
    fun mGetWidthSeekbarScreen() : Int { return (dispWidth * 4 / 5) }
    /**
     * Four fifths wide and a tenth of the width tall, 864 by 108. The height follows the width,
     * not the screen height.
     */
    fun mGetHeightSeekbarScreen() : Int { return (dispWidth / 10) }
    /**
     * The spacer and the start offset are both a tenth, 108, so offset plus bar plus spacer covers
     * 108 + 864 + 108 = 1080.
     */
    fun mGetWidthSeekbarScreenSpace() : Int { return (dispWidth / 10) }
    fun mGetPosStartSeekbarScreen() : Int { return (dispWidth / 10) }

    //チェックテスト/QuestAct
    //Fragment/Challenge
    fun mGetWidthChallengeTitle() : Int { return dispWidth }
    /**
     * A full-width band an eighth of the height tall, 240. Several other screens use the same
     * dispHeight/8, both for their title and for the top of their first block.
     */
    fun mGetHeightChallengeTitle() : Int {  return (dispHeight / 8) }
    /**
     * Four fifths wide, 864, and as tall as a main button, 135.
     */
    fun mGetWidthChallengeButton() : Int { return (dispWidth * 4 / 5) }
    fun mGetHeightChallengeButton() : Int { return (mGetHeightMainButton()) }
    /**
     * The layout is 972 by 1920*3/20 = 288. Its title and text split the width three quarters to
     * one quarter, 729 + 243 = 972, and both are a twentieth of the height tall, 96.
     */
    fun mGetWidthChallengeLayout() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightChallengeLayout() : Int {  return (dispHeight * 3 / 20) }
    fun mGetWidthChallengeLyTitle() : Int {  return (mGetWidthChallengeLayout()* 3 / 4) }
    fun mGetHeightChallengeLyTitle() : Int {  return (dispHeight / 20) }
    fun mGetWidthChallengeLyText() : Int {  return (mGetWidthChallengeLayout()/ 4) }
    fun mGetHeightChallengeLyText() : Int {  return (dispHeight / 20) }
    fun mGetWidthChallengeLyRate() : Int {  return (dispWidth * 9 / 10) }
    /**
     * The inner layout plus one text line: 108 + 96 = 204. The first part comes from dispWidth/10
     * and the second from dispHeight/20, so the block's share of the screen changes with the
     * aspect ratio.
     */
    fun mGetHeightChallengeLyRate() : Int {  return (mGetHeightChallengeLyRateLayout() + mGetHeightChallengeLyRateText()) }
    fun mGetWidthChallengeLyRateText() : Int {  return (mGetWidthChallengeLyRate()) }
    fun mGetHeightChallengeLyRateText() : Int {  return (dispHeight / 20) }
    fun mGetWidthChallengeLyRateLayout() : Int {  return (mGetWidthChallengeLyRate() ) }
    fun mGetHeightChallengeLyRateLayout() : Int {  return (dispWidth / 10) }
    /**
     * Rate cells are squares a tenth of the width, 108, the same as the inner layout height.
     */
    fun mGetWidthChallengeLyRateLyText() : Int {  return (dispWidth / 10) }
    fun mGetHeightChallengeLyRateLyText() : Int {  return (dispWidth / 10) }
    /**
     * Buttons stack down from nine twentieths of the height, 864. Each next one is one button
     * height plus a thirty-second of the height lower: 864 + 135 + 60 = 1059, then 1059 + 135 + 60
     * = 1254.
     */
    fun mGetPosTopChallengeBtnChallenge() : Int {  return (dispHeight * 9 / 20) }
    /**
     * All three buttons start a tenth in, 108, and at 864 wide end at 972, leaving 108 px on the
     * right.
     */
    fun mGetPosStartChallengeBtnChallenge() : Int {  return (dispWidth / 10) }
    fun mGetPosTopChallengeBtnCheck() : Int {  return (mGetPosTopChallengeBtnChallenge() + mGetHeightChallengeButton() + dispHeight / 32 ) }
    fun mGetPosStartChallengeBtnCheck() : Int {  return (dispWidth / 10) }
    fun mGetPosTopChallengeBtnList() : Int {  return (mGetPosTopChallengeBtnCheck() + mGetHeightChallengeButton() + dispHeight / 32) }
    fun mGetPosStartChallengeBtnList() : Int {  return (dispWidth / 10) }
    /**
     * Starts at the title band bottom, 240, a twentieth in, at 54.
     */
    fun mGetPosTopChallengeLayout() : Int {  return (dispHeight / 8 ) }
    fun mGetPosStartChallengeLayout() : Int {  return (dispWidth / 20) }
    /**
     * Below the layout with a fixed 30 px gap: 240 + 288 + 30 = 558. The 30 is raw pixels, not dp,
     * so the gap covers less physical space on denser screens.
     */
    fun mGetPosTopChallengeLyRate() : Int {  return (dispHeight / 8 + mGetHeightChallengeLayout() + 30 ) }
    fun mGetPosStartChallengeLyRate() : Int {  return (dispWidth / 20) }



    //Twiceチェック
    //ProgressFragment
    fun mGetWidthCheckTopTitle() : Int { return dispWidth }
    /**
     * Uses the same 240 px band as the challenge title. The layout below is 972 by three quarters
     * of the height, 1440.
     */
    fun mGetHeightCheckTopTitle() : Int {  return (dispHeight / 8) }
    fun mGetWidthCheckLayout() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightCheckLayout() : Int {  return (dispHeight * 3 / 4) }
    fun mGetWidthCheckTitle() : Int { return mGetWidthCheckLayout() }
    fun mGetHeightCheckTitle() : Int { return (dispHeight / 20) }
    fun mGetWidthCheckRecy() : Int {  return (mGetWidthCheckLayout()) }
    /**
     * The recycler is one list item tall, 531 at the reference size, while its width is the full
     * layout width.
     */
    fun mGetHeightCheckRecy() : Int {  return (mGetHeightCheckList()) }
    fun mGetWidthCheckList() : Int {  return (mGetWidthCheckGlyphView()) }
    /**
     * One glyph square plus three glyph text rows: 243 + 3*96 = 531. The antonym item below
     * doubles this to 1062.
     */
    fun mGetHeightCheckList() : Int {  return (mGetHeightCheckGlyphView() + mGetHeightCheckGlyphText()*3) }
    fun mGetWidthCheckListAntonym() : Int {  return (mGetWidthCheckGlyphView()) }
    fun mGetHeightCheckListAntonym() : Int {  return (mGetHeightCheckList()*2) }
    /**
     * Nine fortieths of the width, 243. Every item and text width on this screen follows it, and
     * four glyph columns take 972, the layout width.
     */
    fun mGetWidthCheckGlyphView() : Int {  return (dispWidth*9/40) }
    fun mGetHeightCheckGlyphView() : Int {  return (mGetWidthCheckGlyphView()) }
    fun mGetWidthCheckGlyphText() : Int {  return (mGetWidthCheckGlyphView()) }
    fun mGetHeightCheckGlyphText() : Int {  return (dispHeight / 20) }

    /**
     * The title is at the band bottom, 240, a twentieth in, 54. The layout follows one title
     * height later, at 240 + 96 = 336.
     */
    fun mGetPosTopCheckTitle() : Int { return (dispHeight / 8) }
    fun mGetPosStartCheckTitle() : Int { return (dispWidth / 20) }
    fun mGetPosTopCheckLayout() : Int { return (mGetPosTopCheckTitle()+dispHeight / 20) }
    fun mGetPosStartCheckLayout() : Int { return (dispWidth / 20) }


    //==============================================================================
    //---------   正誤表   ----------

    //チェックテスト/QuestAct
    fun mGetWidthQuestTitle() : Int { return dispWidth }
    /**
     * Half the height, 960, across the full width.
     */
    fun mGetHeightQuestTitle() : Int {  return (dispHeight / 2) }
    /**
     * The countdown square is a fifth of the width, 216.
     */
    fun mGetWidthQuestViewCountDown() : Int {  return (dispWidth / 5) }
    fun mGetHeightQuestViewCountDown() : Int {  return mGetWidthQuestViewCountDown() }
    /**
     * The main glyph is a square third of the width, 360. The main text is two thirds wide and as
     * tall as the glyph, 720 by 360.
     */
    fun mGetWidthQuestViewMain() : Int {  return (dispWidth / 3) }
    fun mGetHeightQuestViewMain() : Int {  return mGetWidthQuestViewMain() }
    fun mGetWidthQuestTextMain() : Int {  return (dispWidth * 2 / 3) }
    fun mGetHeightQuestTextMain() : Int {  return mGetWidthQuestViewMain() }
    /**
     * 972 by an eighth of the height, 240. Each answer text is a third of that width, 324, so
     * three of them fill 972.
     */
    fun mGetWidthQuestLayout() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightQuestLayout() : Int {  return (dispHeight / 8) }
    fun mGetWidthQuestTextAnswer() : Int {  return (mGetWidthQuestLayout() / 3) }
    fun mGetHeightQuestTextAnswer() : Int {  return (mGetHeightQuestLayout()) }
    /**
     * 972 by two fifths of the height, 768. Rows are a fifth of the list height.
     */
    fun mGetWidthQuestList() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightQuestList() : Int {  return (dispHeight * 2 / 5) }
    /**
     * One eleventh of the list width, 88. Its height matches the row height defined further down.
     */
    fun mGetWidthQuestLstNo() : Int {  return (mGetWidthQuestList() / 11) }
    fun mGetHeightQuestLstNo() : Int {  return mGetHeightQuestLstView() }
    fun mGetWidthQuestLstView() : Int {  return mGetHeightQuestLstView() }
    /**
     * 768/5 = 153, so five rows fit the list. The glyph cell width copies this value to stay
     * square.
     */
    fun mGetHeightQuestLstView() : Int {  return mGetHeightQuestList() / 5 }
    /**
     * The span after the number and glyph columns is 972*10/11 - 153 = 883 - 153 = 730. Text takes
     * three quarters of it, 547, and result a quarter, 182. The four columns total 970, two pixels
     * under the list width through truncation.
     */
    fun mGetWidthQuestLstText() : Int {  return (mGetWidthQuestList() * 10 / 11 - mGetWidthQuestLstView()) * 3 / 4 }
    fun mGetHeightQuestLstText() : Int {  return mGetHeightQuestLstView() }
    /**
     * Computed from the same span independently of the text column, so text plus result can be a
     * pixel short of the span.
     */
    fun mGetWidthQuestLstResult() : Int {  return ( (mGetWidthQuestList() * 10 / 11 - mGetWidthQuestLstView()) / 4) }
    fun mGetHeightQuestLstResult() : Int {  return (mGetHeightQuestLstView()) }

    /**
     * A twelfth down, 160, and a third in, 360. With its 360 width it ends at 720, in the middle
     * third of the width.
     */
    fun mGetPosTopQuestViewMain() : Int { return (dispHeight / 12) }
    fun mGetPosStartQuestViewMain() : Int { return (dispWidth / 3) }
    /**
     * An eighth down, 240, and a sixth in, 180. At 720 wide it ends at 900, leaving 180 on the
     * right.
     */
    fun mGetPosTopQuestTextMain() : Int { return (dispHeight / 8) }
    fun mGetPosStartQuestTextMain() : Int { return (dispWidth / 6) }
    /**
     * Placed so its bottom ends 10 px above the screen's middle: 960 - 240 - 10 = 710, ending at
     * 950.
     */
    fun mGetPosTopQuestLayout() : Int { return (dispHeight / 2 - mGetHeightQuestLayout() - 10) }
    fun mGetPosStartQuestLayout() : Int { return (dispWidth / 20) }
    /**
     * The list starts at the same 950, directly after the answer layout, and at 768 tall it ends
     * at 1718.
     */
    fun mGetPosTopQuestList() : Int { return (dispHeight / 2 - 10) }
    fun mGetPosStartQuestList() : Int { return (dispWidth / 20) }


    //==============================================================================
    //---------   リザルト   ----------
    //JudgementAct
    fun mGetWidthJudgeTxtResult() : Int {  return (dispWidth*4/5) }
    /**
     * Four fifths by five twenty-fourths: 864 by 400.
     */
    fun mGetHeightJudgeTxtResult() : Int {  return (dispHeight*5/24) }
    /**
     * The layout is 864 by 320. The date line takes its full width and half its height, 160, and
     * each result cell takes a fifth of its width, 172.
     */
    fun mGetWidthJudgeLayout() : Int {  return (dispWidth*4/5) }
    fun mGetHeightJudgeLayout() : Int {  return (dispHeight/6) }
    fun mGetWidthJudgeLyTxtDate() : Int {  return (mGetWidthJudgeLayout()) }
    fun mGetHeightJudgeLyTxtDate() : Int {  return (mGetHeightJudgeLayout()/2) }
    fun mGetWidthJudgeLyTxtResult() : Int {  return (mGetWidthJudgeLayout()/5) }
    fun mGetHeightJudgeLyTxtResult() : Int {  return (mGetHeightJudgeLayout()/2) }
    /**
     * The list is 972 by three eighths of the height, 720, and rows are a fifth of that, 144.
     * Columns are the number at 972/11 = 88, and date and result at 972*5/11 = 441 each, totalling
     * 970.
     */
    fun mGetWidthJudgeList() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightJudgeList() : Int {  return (dispHeight * 3 / 8) }
    fun mGetWidthJudgeLstNo() : Int {  return (mGetWidthJudgeList() / 11) }
    fun mGetHeightJudgeLstNo() : Int {  return (mGetHeightJudgeList() / 5) }
    fun mGetWidthJudgeLstDate() : Int {  return (mGetWidthJudgeList() * 5/ 11) }
    fun mGetHeightJudgeLstDate() : Int {  return (mGetHeightJudgeLstNo()) }
    fun mGetWidthJudgeLstResult() : Int {  return (mGetWidthJudgeList() * 5/ 11) }
    fun mGetHeightJudgeLstResult() : Int {  return (mGetHeightJudgeLstNo()) }

    /**
     * Vertical order on this screen: the result text at a twenty-fourth, 80, ending at 480. The
     * layout is at seven twenty-fourths, 560, ending at 880, and the list at 960 - 10 = 950,
     * ending at 1670.
     */
    fun mGetPosTopJudgeTxtResult() : Int { return (dispHeight / 24) }
    /**
     * The result text and the layout start a tenth in, 108, and at 864 wide end at 972. The list
     * starts a twentieth in, 54.
     */
    fun mGetPosStartJudgeTxtResult() : Int { return (dispWidth / 10) }
    fun mGetPosTopJudgeLayout() : Int { return (dispHeight * 7 / 24) }
    fun mGetPosStartJudgeLayout() : Int { return (dispWidth / 10) }
    fun mGetPosTopJudgeList() : Int { return (dispHeight / 2 - 10) }
    fun mGetPosStartJudgeList() : Int { return (dispWidth / 20) }


    //==============================================================================
    //---------   フラグメント   ----------

    //LearningActivity
    fun mGetWidthLearningTxtTitle() : Int {  return (dispWidth) }
    /**
     * An eighth of the height, 240, across the full width.
     */
    fun mGetHeightLearningTxtTitle() : Int {  return (dispHeight / 8) }
    fun mGetWidthLearningLayout() : Int {  return (dispWidth*9/10) }
    /**
     * Five glyph squares plus one title line: 180*5 + 160 = 1060, with a width of 972.
     */
    fun mGetHeightLearningLayout() : Int {  return (mGetWidthLearningLyView()*5+mGetHeightLearningLyTitleText()) }
    fun mGetWidthLearningLyTitleText() : Int {  return (mGetWidthLearningLyView()) }
    /**
     * A twelfth of the height, 160. The title takes the glyph width, 180.
     */
    fun mGetHeightLearningLyTitleText() : Int {  return (dispHeight/12) }
    fun mGetWidthLearningLyTxt() : Int {  return (mGetWidthLearningLyView()) }
    fun mGetHeightLearningLyTxt() : Int {  return (mGetWidthLearningLyView()) }
    /**
     * A sixth of the width, 180. It sets the text, title and view widths above, so all these
     * columns share one width.
     */
    fun mGetWidthLearningLyView() : Int {  return (dispWidth/6) }
    fun mGetHeightLearningLyView() : Int {  return (mGetWidthLearningLyView()) }
    /**
     * A fifth of the width by a main button height: 216 by 135.
     */
    fun mGetWidthLearningButton() : Int {  return (dispWidth/5) }
    fun mGetHeightLearningButton() : Int {  return (mGetHeightMainButton()) }
    /**
     * Starts at the title band bottom, 240, a twentieth in, 54.
     */
    fun mGetPosTopLearningLayout() : Int { return (dispHeight / 8) }
    fun mGetPosStartLearningLayout() : Int { return (dispWidth / 20) }

    //SeqCalcActivity
    fun mGetWidthSeqTxtTitle() : Int {  return (dispWidth) }
    /**
     * An eighth of the height, 240, across the full width.
     */
    fun mGetHeightSeqTxtTitle() : Int {  return (dispHeight / 8) }
    /**
     * The header layout is 972 by a twelfth of the height, 160. Each header button is a fifth of
     * that width, 194.
     */
    fun mGetWidthSeqLayout() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightSeqLayout() : Int {  return (dispHeight / 12) }
    fun mGetWidthSeqLyBtn() : Int {  return (mGetWidthSeqLayout()/5) }
    fun mGetHeightSeqLyBtn() : Int {  return (mGetHeightSeqLayout()) }
    fun mGetWidthSeqRecy() : Int {  return (dispWidth * 9 / 10) }
    /**
     * Nine rows capped at two thirds of the screen height. At 1080 by 1920, nine rows are 108*9 =
     * 972, under the cap of 1280, so 972 is used. At 1200 by 1600, nine rows would be 1080, above
     * 1066, so the cap of 1066 is returned.
     */
    fun mGetHeightSeqRecy() : Int {  if ( mGetHeightSeqLyView()*9 > dispHeight*2/3 ) return (dispHeight*2/3) else return (mGetHeightSeqLyView()*9) }
    /**
     * Header columns copy the row column widths: number 216, sequence five cells of 540, and time
     * 216. Together they total 972, the layout width.
     */
    fun mGetWidthSeqLyTitleNo() : Int {  return (mGetWidthSeqLyTxtNo()) }
    /**
     * Header cells are a twelfth of the height, 160, while data rows are a tenth of the width,
     * 108.
     */
    fun mGetHeightSeqLyTitleNo() : Int {  return (dispHeight/12) }
    fun mGetWidthSeqLyTitleSeq() : Int {  return (mGetWidthSeqLyView()*5) }
    fun mGetHeightSeqLyTitleSeq() : Int {  return (mGetHeightSeqLyTitleNo()) }
    fun mGetWidthSeqLyTitleTime() : Int {  return (mGetWidthSeqLyTxtTime()) }
    fun mGetHeightSeqLyTitleTime() : Int {  return (mGetHeightSeqLyTitleNo()) }
    fun mGetWidthSeqLyTxtNo() : Int {  return (dispWidth/5) }
    fun mGetHeightSeqLyTxtNo() : Int {  return (mGetHeightSeqLyView()) } //一行の行幅
    fun mGetWidthSeqLyView() : Int {  return (dispWidth/10) }
    /**
     * The row height is based on dispWidth, so the cells stay square. It feeds the recycler
     * height, the number and time heights and the completion area.
     */
    fun mGetHeightSeqLyView() : Int {  return (dispWidth/10) } //1行の行幅
    fun mGetWidthSeqLyTxtTime() : Int {  return (dispWidth/5) }
    fun mGetHeightSeqLyTxtTime() : Int {  return (mGetHeightSeqLyView()) }
    /**
     * Four rows tall, 432. mSetLayoutProperty gives this area the recycler width.
     */
    fun mGetHeightSeqRecyCom() : Int {  return (mGetHeightSeqLyView()*4) }

    /**
     * The header is at 240. The recycler top at five twenty-fourths of the height, 400, equals 240
     * + 160, the header's bottom, when the height divides by 24.
     */
    fun mGetPosTopSeqLayout() : Int { return (dispHeight / 8) }
    fun mGetPosStartSeqLayout() : Int { return (dispWidth / 20) }
    fun mGetPosTopSeqRecy() : Int { return (dispHeight * 5 / 24) }
    fun mGetPosStartSeqRecy() : Int { return (dispWidth / 20) }


    //ProgressActivity
    fun mGetWidthProgressTxtTitle() : Int {  return (dispWidth) }
    /**
     * An eighth of the height, 240, across the full width.
     */
    fun mGetHeightProgressTxtTitle() : Int {  return (dispHeight / 8) }
    /**
     * The total bar is 972 by 160. Its layout and text split it four fifths and one fifth, 777 +
     * 194 = 971, one pixel under through truncation.
     */
    fun mGetWidthProgressTotalView() : Int {  return (dispWidth*9/10) }
    fun mGetHeightProgressTotalView() : Int {  return (dispHeight/12) }
    fun mGetWidthProgressTotalLayout() : Int {  return (mGetWidthProgressTotalView()*4/5) }
    fun mGetHeightProgressTotalLayout() : Int {  return (mGetHeightProgressTotalView()) }
    fun mGetWidthProgressTotalLyText() : Int {  return (mGetWidthProgressTotalView()/5) }
    fun mGetHeightProgressTotalLyText() : Int {  return (mGetHeightProgressTotalView()) }
    /**
     * The header is 972 by 160. Columns are a tenth, a fifth, a half and a fifth of it: 97 + 194 +
     * 486 + 194 = 971.
     */
    fun mGetWidthProgressLayout() : Int {  return (dispWidth * 9 / 10) }
    fun mGetHeightProgressLayout() : Int {  return (dispHeight / 12) }
    fun mGetWidthProgressLyTitleNo() : Int {  return (mGetWidthProgressLayout()/10) }
    fun mGetHeightProgressLyTitleNo() : Int {  return (mGetHeightProgressLayout()) }
    fun mGetWidthProgressLyTitleGlyph() : Int {  return (mGetWidthProgressLayout()/5) }
    fun mGetHeightProgressLyTitleGlyph() : Int {  return (mGetHeightProgressLayout()) }
    fun mGetWidthProgressLyTitleProgress() : Int {  return (mGetWidthProgressLayout()/2) }
    fun mGetHeightProgressLyTitleProgress() : Int {  return (mGetHeightProgressLayout()) }
    fun mGetWidthProgressLyTitleRate() : Int {  return (mGetWidthProgressLayout()/5) }
    fun mGetHeightProgressLyTitleRate() : Int {  return (mGetHeightProgressLayout()) }
    /**
     * Seven header heights: 160*7 = 1120.
     */
    fun mGetWidthProgressRecy() : Int {  return (mGetWidthProgressLayout()) }
    fun mGetHeightProgressRecy() : Int {  return (mGetHeightProgressLayout()*7) }
    /**
     * Row cells reuse the header column widths. Every row height is the glyph column width, 194,
     * so glyph cells are square and rows are taller than the 160 header.
     */
    fun mGetWidthProgressLyNo() : Int {  return (mGetWidthProgressLyTitleNo()) }
    fun mGetHeightProgressLyNo() : Int {  return (mGetWidthProgressLyGlyph()) }
    fun mGetWidthProgressLyGlyph() : Int {  return (mGetWidthProgressLyTitleGlyph()) }
    fun mGetHeightProgressLyGlyph() : Int {  return (mGetWidthProgressLyGlyph()) }
    fun mGetWidthProgressLyProgress() : Int {  return (mGetWidthProgressLyTitleProgress()) }
    fun mGetHeightProgressLyProgress() : Int {  return (mGetWidthProgressLyGlyph()) }
    fun mGetWidthProgressLyRate() : Int {  return (mGetWidthProgressLyTitleRate()) }
    fun mGetHeightProgressLyRate() : Int {  return (mGetWidthProgressLyGlyph()) }

    /**
     * The header starts at 240 and the recycler at 400, the header bottom, as on the sequence
     * screen.
     */
    fun mGetPosTopProgressLayout() : Int { return (dispHeight / 8) }
    fun mGetPosStartProgressLayout() : Int { return (dispWidth / 20) }
    fun mGetPosTopProgressRecy() : Int { return (dispHeight * 5 / 24) }
    fun mGetPosStartProgressRecy() : Int { return (dispWidth / 20) }


    /**
     * The title is a quarter of the width, 270, and the text three quarters, 810, so together they
     * fill the width. The button is a third, 360, and all three share an eighth of the height,
     * 240.
     */
    fun mGetWidthPlayTxtTitle() : Int {  return (dispWidth/4) }
    fun mGetHeightPlayTxtTitle() : Int {  return (dispHeight / 8) }
    fun mGetWidthPlayTxtText() : Int {  return (dispWidth*3/4) }
    fun mGetHeightPlayTxtText() : Int {  return (mGetHeightPlayTxtTitle()) }
    fun mGetWidthPlayButton() : Int {  return (dispWidth / 3) }
    fun mGetHeightPlayButton() : Int {  return (mGetHeightPlayTxtTitle()) }


    //==============================================================================
    //---------   広告   ----------
    //トーストに入り込むBanner
    fun mGetWidthToastAdView() : Int {  return (dispWidth) }
    /**
     * As tall as mGetHeightMainText, an eighth of the width, 135, across the full width.
     */
    fun mGetHeightToastAdView() : Int {  return (mGetHeightMainText()) }

    //画面下部にはBanner
    fun mGetPosBottomAdView() : Int {  return (convertDpToPx(10) + getHeightAdsView()) }

    //なんにでもこのサイズ幅が使う幅
    fun mGetWidth() : Int {  return (dispWidth) }


    //==============================================================================
    //---------   共通リスト   ----------
    fun mGetHeightList() : Int { return dispHeight/28 }

    //==============================================================================
    //---------   Activity   ----------
    //共通メインのIconサイズ //アイコンサイズ*2
    fun mGetWidthPopupLaunchIcon() : Int { return dispWidth/8-convertDpToPx(6) }
    //Textサイズ
    fun mGetWidthPopupLaunchTxt() : Int { return 11*dispWidth/16 }
    //Btnサイズ
    fun mGetWidthPopupLaunchBtn() : Int { return 3*dispWidth/16 }
    /**
     * The launch button width plus the same 6 dp that is taken off the launch icon and launch
     * height. At density 3, 6 dp is 18 px, so the icon is 135 - 18 = 117, the button 202 and this
     * value 220.
     */
    fun mGetWidthPopupLaunchBtnVertical() : Int { return 3*dispWidth/16+convertDpToPx(6) }
    //高さ
    fun mGetHeightPopupLaunch() : Int { return (dispWidth/8-convertDpToPx(6)) }
    //共通Viewの縦サイズ
    fun mGetHeightMainText() : Int { return dispWidth/8 }


    //==============================================================================
    //----------------------------------------
    //         設定したサイズ定義で、サイズを与える
    //----------------------------------------
    //サイズ
    fun mSetLayoutProperty(view: View, pno : ViewParts) {

        // The view must already carry layout params, for example from inflation inside a parent.
        // vlp has a platform type, so a null value fails with a NullPointerException at the first
        // assignment. The same object is changed in place and then set back at the end.
        val vlp = view.layoutParams
        // Most branches set both sides. ModViewSpaceVertical, ModViewSpaceHorizontal, List,
        // SetTextTitle, SetCheckTitle, SetCheckText and PasscodeListLabel set only one side,
        // leaving the other at whatever the view already had.
        when(pno) {
            // A square cell with both sides at dispWidth/8, 135 at the reference width.
            ViewParts.MainView -> {
                vlp.width = mGetWidthMainView()
                vlp.height = mGetWidthMainView()
            }
            // Two cells wide and one cell high, 270 by 135. The Vertical variants below swap the
            // two values.
            ViewParts.MainText -> {
                vlp.width = mGetWidthMainText()
                vlp.height = mGetWidthMainView()
            }
            // The half-height text strip is 270 by 67.
            ViewParts.MainTexTHalf -> {
                vlp.width = mGetWidthMainText()
                vlp.height = mGetHeightMainTextHalf()
            }
            // The MainText values swapped: 135 by 270.
            ViewParts.MainTextVertical -> {
                vlp.width = mGetWidthMainView()
                vlp.height = mGetWidthMainText()
            }
            ViewParts.MainTextHalfVertical -> {
                vlp.width = mGetHeightMainTextHalf()
                vlp.height = mGetWidthMainText()
            }
            // A fixed 5 dp wide, which is 15 px at density 3 (15.5 truncated), and as tall as
            // mGetHeightMainViewVertical, 1080.
            ViewParts.MainViewVertical -> {
                vlp.width = convertDpToPx(5)
                vlp.height = mGetHeightMainViewVertical()
            }
            ViewParts.MainButton -> {
                vlp.width = mGetWidthMainButton()
                vlp.height = mGetHeightMainButton()
            }
            // Shares the main button height but is narrower by four rounded 4 dp, giving 168 px at
            // the reference values.
            ViewParts.MainResultButton -> {
                vlp.width = mGetWidthMainResultButton()
                vlp.height = mGetHeightMainButton()
            }
            ViewParts.MainSpace -> {
                vlp.width = mGetWidthMainSpace()
                vlp.height = mGetHeightMainButton()
            }
            ViewParts.ModView -> {
                vlp.width = mGetWidthModView()
                vlp.height = mGetWidthModView()
            }
            // Only the height is set, so the spacer keeps its own width and gains the mode view
            // height, 270.
            ViewParts.ModViewSpaceVertical -> {
                vlp.height = mGetWidthModView()
            }
            // Only the width is set here, mirroring the branch above.
            ViewParts.ModViewSpaceHorizontal -> {
                vlp.width = mGetWidthModView()
            }
            ViewParts.ModSelect -> {
                vlp.width = mGetWidthModSelect()
                vlp.height = mGetWidthModSelect()
            }
            // Half an icon wide and a full icon tall: 86 by 172.
            ViewParts.ModSelectSpace -> {
                vlp.width = mGetWidthModSelectSpace()
                vlp.height = mGetWidthModSelect()
            }
            ViewParts.ModButton -> {
                vlp.width = mGetWidthModButton()
                vlp.height = mGetHeightMainButton()
            }
            // Full width, with the height from getHeightAdsView, 150 px at 1920 px and density 3.
            ViewParts.ModAdsView -> {
                vlp.width = mGetWidthModAdsView()
                vlp.height = mGetHeightModAdsView()
            }
            ViewParts.GlyphViewTop -> {
                vlp.width = mGetWidthGlyphViewTop()
                vlp.height = mGetWidthGlyphViewTop()
            }
            ViewParts.GlyphView -> {
                vlp.width = mGetWidthGlyphView()
                vlp.height = mGetWidthGlyphView()
            }
            // Only the width changes, to 972; the list height stays as the view had it.
            ViewParts.List -> {
                vlp.width = mGetWidthList()
            }
            // 270 wide and as tall as a list view, 132.
            ViewParts.ListText -> {
                vlp.width = mGetWidthListText()
                vlp.height = mGetWidthListView()
            }
            ViewParts.ListView -> {
                vlp.width = mGetWidthListView()
                vlp.height = mGetWidthListView()
            }
            // Only widths are set for this title, and for the check title and check text below.
            ViewParts.SetTextTitle -> {
                vlp.width = mGetWidthSetTextTitle()
            }
            ViewParts.SetButton -> {
                vlp.width = mGetWidthSetButton()
                vlp.height = mGetHeightSetButton()
            }
            ViewParts.SetTextVersion -> {
                vlp.width = mGetWidthSetTxtVersion()
                vlp.height = mGetHeightSetTxtVersion()
            }
            ViewParts.SetPlayRecy -> {
                vlp.width = mGetWidthSetPlayRecy()
                vlp.height = mGetHeightSetPlayRecy()
            }
            ViewParts.SetPlayView -> {
                vlp.width = mGetWidthSetPlayView()
                vlp.height = mGetHeightSetPlayView()
            }
            ViewParts.SetPlayText -> {
                vlp.width = mGetWidthSetPlayText()
                vlp.height = mGetHeightSetPlayText()
            }
            ViewParts.SetCheckTitle-> {
                vlp.width = mGetWidthSetCheckTitle()
            }
            ViewParts.SetCheckText-> {
                vlp.width = mGetWidthSetCheckText()
            }
            // The full screen width by a sixteenth of the width, 1080 by 67. The vertical variant
            // below swaps the two values.
            ViewParts.PopupToast -> {
                vlp.width = dispWidth //画面幅と同じ
                vlp.height = mGetHeightMainTextHalf()
            }
            // 67 wide and 1080 tall, the screen width used as a height, so on a 1080 by 1920
            // screen it spans 1080 of the 1920 px height.
            ViewParts.PopupToastVertical -> {
                vlp.width = mGetHeightMainTextHalf()
                vlp.height = dispWidth
            }
            // 117 square at the reference values, because the icon width and the shared launch
            // height both come from dispWidth/8 minus 6 dp.
            ViewParts.PopupLaunchIcon -> {
                vlp.width = mGetWidthPopupLaunchIcon()
                vlp.height = mGetHeightPopupLaunch()
            }
            ViewParts.PopupLaunchTxt -> {
                vlp.width = mGetWidthPopupLaunchTxt()
                vlp.height = mGetHeightPopupLaunch()
            }
            ViewParts.PopupLaunchBtn -> {
                vlp.width = mGetWidthPopupLaunchBtn()
                vlp.height = mGetHeightPopupLaunch()
            }
            // Swaps the launch text axes: 117 wide and 742 tall.
            ViewParts.PopupLaunchTxtVertical -> {
                vlp.width = mGetHeightPopupLaunch()
                vlp.height = mGetWidthPopupLaunchTxt()
            }
            // 117 wide and the widened 220 tall, instead of the horizontal button's 202.
            ViewParts.PopupLaunchBtnVertical -> {
                vlp.width = mGetHeightPopupLaunch()
                vlp.height = mGetWidthPopupLaunchBtnVertical()
            }
            // A square key, 135 by 135.
            ViewParts.PasscodeView -> {
                vlp.width = mGetWidthPasscodeView()
                vlp.height = mGetHeightPasscodeView()
            }
            ViewParts.PasscodeTextUp -> {
                vlp.width = mGetWidthPasscodeText()
                vlp.height = mGetHeightPasscodeTextUp()
            }
            ViewParts.PasscodeTextDown -> {
                vlp.width = mGetWidthPasscodeText()
                vlp.height = mGetHeightPasscodeTextDown()
            }
            // Keeps the key height, 135, with its own width of 202.
            ViewParts.PasscodeButton -> {
                vlp.width = mGetWidthPasscodeButton()
                vlp.height = mGetHeightPasscodeView()
            }
            ViewParts.PasscodeInputText -> {
                vlp.width = mGetWidthPasscodeInputText()
                vlp.height = mGetHeightPasscodeInputText()
            }
            ViewParts.PasscodeInputButtonInput -> {
                vlp.width = mGetWidthPasscodeInputButtonInput()
                vlp.height = mGetHeightPasscodeInputButtonInput()
            }
            ViewParts.PasscodeInputButtonNext -> {
                vlp.width = mGetWidthPasscodeInputButtonNext()
                vlp.height = mGetHeightPasscodeInputButtonNext()
            }
            ViewParts.PasscodeListButtonMenu -> {
                vlp.width = mGetWidthPasscodeListButtonMenu()
                vlp.height = mGetHeightPasscodeListButtonMenu()
            }
            ViewParts.PasscodeListButtonDel -> {
                vlp.width = mGetWidthPasscodeListButtonDel()
                vlp.height = mGetHeightPasscodeListButtonDel()
            }
            ViewParts.PasscodeListTextNum -> {
                vlp.width = mGetWidthPasscodeListTextNum()
                vlp.height = mGetHeightPasscodeListTextNum()
            }
            // Gets only a width, 972.
            ViewParts.PasscodeListLabel -> {
                vlp.width = mGetWidthPasscodeListLabel()
            }
            // 972 wide and fourteen list rows, 952, tall.
            ViewParts.PasscodeListList -> {
                vlp.width = mGetWidthPasscodeListList()
                vlp.height = mGetHeightPasscodeListList()
            }
            // 216 by 160. Both top spaces below take the same 160 height.
            ViewParts.ComTopBtn -> {
                vlp.width = mGetWidthComTopButton()
                vlp.height = mGetHeightComTopButton()
            }
            ViewParts.ComTopSpace -> {
                vlp.width = mGetWidthComTopSpace()
                vlp.height = mGetHeightComTopSpace()
            }
            ViewParts.ComTopSpaceList -> {
                vlp.width = mGetWidthComTopSpaceList()
                vlp.height = mGetHeightComTopSpace()
            }
            ViewParts.ComMainTxtTt -> {
                vlp.width = mGetWidthComMainTextTitle()
                vlp.height = mGetHeightComMainTextTitle()
            }
            ViewParts.ComMainTxtTx -> {
                vlp.width = mGetWidthComMainTextText()
                vlp.height = mGetHeightComMainTextTitle()
            }
            ViewParts.ComMainButton -> {
                vlp.width = mGetWidthComMainButton()
                vlp.height = mGetHeightComMainButton()
            }
            ViewParts.ComMainFragment -> {
                vlp.width = mGetWidthComMainFragment()
                vlp.height = mGetHeightComMainFragment()
            }
            // A square of dispHeight/10, 192 on both sides.
            ViewParts.ComMainLstIcon -> {
                vlp.width = mGetWidthComMainListIcon()
                vlp.height = mGetHeightComMainListIcon()
            }
            // 780 by 96: the fragment width minus the icon, at half the icon height.
            ViewParts.ComMainLstText -> {
                vlp.width = mGetWidthComMainListText()
                vlp.height = mGetHeightComMainListText()
            }
            // 360 by 192, as tall as the list icon.
            ViewParts.CommainLstButton -> {
                vlp.width = mGetWidthComMainListButton()
                vlp.height = mGetHeightComMainListButton()
            }
            ViewParts.ComListTxtLng -> {
                vlp.width = mGetWidthComListTextLong()
                vlp.height = mGetHeightComListTextLong()
            }
            ViewParts.ComListTxtTt -> {
                vlp.width = mGetWidthComListTextTitle()
                vlp.height = mGetHeightComListTextTitle()
            }
            ViewParts.ComListTxtTx -> {
                vlp.width = mGetWidthComListTextText()
                vlp.height = mGetHeightComListTextText()
            }
            ViewParts.ComListLbl -> {
                vlp.width = mGetWidthComListLabel()
                vlp.height = mGetHeightComListLabel()
            }
            // The number and item cells are one common list row high, 68. Multiplying by 1 leaves
            // the value unchanged.
            ViewParts.ComListLstNo -> {
                vlp.width = mGetWidthComListListNo()
                vlp.height = mGetHeightList() * 1
            }
            ViewParts.ComListLstItem -> {
                vlp.width = mGetWidthComListListItem()
                vlp.height = mGetHeightList() * 1
            }
            // The same dimensions as ComListTxtLng, 972 by 64, taken from separate getters.
            ViewParts.ComListTxt -> {
                vlp.width = mGetWidthComListText()
                vlp.height = mGetHeightComListText()
            }
            ViewParts.ComListBtn -> {
                vlp.width = mGetWidthComListButton()
                vlp.height = mGetHeightComListButton()
            }
            // The bar and the spacer share the bar height, 108; the spacer is 108 wide.
            ViewParts.SeekbarScreen -> {
                vlp.width = mGetWidthSeekbarScreen()
                vlp.height = mGetHeightSeekbarScreen()
            }
            ViewParts.SeekbarScreenSpace -> {
                vlp.width = mGetWidthSeekbarScreenSpace()
                vlp.height = mGetHeightSeekbarScreen()
            }
            ViewParts.ChallengeTitle -> {
                vlp.width = mGetWidthChallengeTitle()
                vlp.height = mGetHeightChallengeTitle()
            }
            ViewParts.ChallengeBtn -> {
                vlp.width = mGetWidthChallengeButton()
                vlp.height = mGetHeightChallengeButton()
            }
            ViewParts.ChallengeLy -> {
                vlp.width = mGetWidthChallengeLayout()
                vlp.height = mGetHeightChallengeLayout()
            }
            ViewParts.ChallengeLyTitle -> {
                vlp.width = mGetWidthChallengeLyTitle()
                vlp.height = mGetHeightChallengeLyTitle()
            }
            ViewParts.ChallengeLyText -> {
                vlp.width = mGetWidthChallengeLyText()
                vlp.height = mGetHeightChallengeLyText()
            }
            // 972 by 204, the inner layout plus one text line.
            ViewParts.ChallengeLyRate -> {
                vlp.width = mGetWidthChallengeLyRate()
                vlp.height = mGetHeightChallengeLyRate()
            }
            ViewParts.ChallengeLyRateText -> {
                vlp.width = mGetWidthChallengeLyRateText()
                vlp.height = mGetHeightChallengeLyRateText()
            }
            ViewParts.ChallengeLyRateLy -> {
                vlp.width = mGetWidthChallengeLyRateLayout()
                vlp.height = mGetHeightChallengeLyRateLayout()
            }
            ViewParts.ChallengeLyRateLyText -> {
                vlp.width = mGetWidthChallengeLyRateLyText()
                vlp.height = mGetHeightChallengeLyRateLyText()
            }
            ViewParts.CheckTopTitle -> {
                vlp.width = mGetWidthCheckTopTitle()
                vlp.height = mGetHeightCheckTopTitle()
            }
            ViewParts.CheckLy -> {
                vlp.width = mGetWidthCheckLayout()
                vlp.height = mGetHeightCheckLayout()
            }
            ViewParts.CheckTitle -> {
                vlp.width = mGetWidthCheckTitle()
                vlp.height = mGetHeightCheckTitle()
            }
            // The full layout width but one item tall: 972 by 531.
            ViewParts.CheckRecy -> {
                vlp.width = mGetWidthCheckRecy()
                vlp.height = mGetHeightCheckRecy()
            }
            ViewParts.CheckList -> {
                vlp.width = mGetWidthCheckList()
                vlp.height = mGetHeightCheckList()
            }
            // One glyph column wide and two items tall: 243 by 1062.
            ViewParts.CheckListAntonym -> {
                vlp.width = mGetWidthCheckListAntonym()
                vlp.height = mGetHeightCheckListAntonym()
            }
            ViewParts.CheckGlyphView -> {
                vlp.width = mGetWidthCheckGlyphView()
                vlp.height = mGetHeightCheckGlyphView()
            }
            ViewParts.CheckGlyphText -> {
                vlp.width = mGetWidthCheckGlyphText()
                vlp.height = mGetHeightCheckGlyphText()
            }
            // A half-height title, 1080 by 960.
            ViewParts.QuestTitle -> {
                vlp.width = mGetWidthQuestTitle()
                vlp.height = mGetHeightQuestTitle()
            }
            ViewParts.QuestViewCountDown -> {
                vlp.width = mGetWidthQuestViewCountDown()
                vlp.height = mGetHeightQuestViewCountDown()
            }
            ViewParts.QuestViewMain -> {
                vlp.width = mGetWidthQuestViewMain()
                vlp.height = mGetHeightQuestViewMain()
            }
            ViewParts.QuestTextMain -> {
                vlp.width = mGetWidthQuestTextMain()
                vlp.height = mGetHeightQuestTextMain()
            }
            ViewParts.QuestLay -> {
                vlp.width = mGetWidthQuestLayout()
                vlp.height = mGetHeightQuestLayout()
            }
            ViewParts.QuestTextAnswer -> {
                vlp.width = mGetWidthQuestTextAnswer()
                vlp.height = mGetHeightQuestTextAnswer()
            }
            ViewParts.QuestList -> {
                vlp.width = mGetWidthQuestList()
                vlp.height = mGetHeightQuestList()
            }
            ViewParts.QuestLstNo -> {
                vlp.width = mGetWidthQuestLstNo()
                vlp.height = mGetHeightQuestLstNo()
            }
            ViewParts.QuestLstView -> {
                vlp.width = mGetWidthQuestLstView()
                vlp.height = mGetHeightQuestLstView()
            }
            // The text column is 547 by 153 at the reference size.
            ViewParts.QuestLstText -> {
                vlp.width = mGetWidthQuestLstText()
                vlp.height = mGetHeightQuestLstText()
            }
            ViewParts.QuestLstResult -> {
                vlp.width = mGetWidthQuestLstResult() //要するか
                vlp.height = mGetHeightQuestLstResult()
            }
            ViewParts.JudgeTxtResult -> {
                vlp.width = mGetWidthJudgeTxtResult()
                vlp.height = mGetHeightJudgeTxtResult()
            }
            ViewParts.JudgeLy -> {
                vlp.width = mGetWidthJudgeLayout()
                vlp.height = mGetHeightJudgeLayout()
            }
            ViewParts.JudgeLyTxtDate -> {
                vlp.width = mGetWidthJudgeLyTxtDate()
                vlp.height = mGetHeightJudgeLyTxtDate()
            }
            ViewParts.JudgeLyTxtResult -> {
                vlp.width = mGetWidthJudgeLyTxtResult()
                vlp.height = mGetHeightJudgeLyTxtResult()
            }
            ViewParts.JudgeList -> {
                vlp.width = mGetWidthJudgeList()
                vlp.height = mGetHeightJudgeList()
            }
            ViewParts.JudgeLstNo -> {
                vlp.width = mGetWidthJudgeLstNo()
                vlp.height = mGetHeightJudgeLstNo()
            }
            ViewParts.JudgeLstDate -> {
                vlp.width = mGetWidthJudgeLstDate()
                vlp.height = mGetHeightJudgeLstDate()
            }
            ViewParts.JudgeLstResult -> {
                vlp.width = mGetWidthJudgeLstResult()
                vlp.height = mGetHeightJudgeLstResult()
            }
            ViewParts.LearningTxtTitle -> {
                vlp.width = mGetWidthLearningTxtTitle()
                vlp.height = mGetHeightLearningTxtTitle()
            }
            // 972 by 1060: five glyph rows and a title line.
            ViewParts.LearningLayout -> {
                vlp.width = mGetWidthLearningLayout()
                vlp.height = mGetHeightLearningLayout()
            }
            ViewParts.LearningLyTitleText -> {
                vlp.width = mGetWidthLearningLyTitleText()
                vlp.height = mGetHeightLearningLyTitleText()
            }
            ViewParts.LearningLyTxt -> {
                vlp.width = mGetWidthLearningLyTxt()
                vlp.height = mGetHeightLearningLyTxt()
            }
            ViewParts.LearningLyView -> {
                vlp.width = mGetWidthLearningLyView()
                vlp.height = mGetHeightLearningLyView()
            }
            ViewParts.LearningButton -> {
                vlp.width = mGetWidthLearningButton()
                vlp.height = mGetHeightLearningButton()
            }
            ViewParts.SeqTxtTitle -> {
                vlp.width = mGetWidthSeqTxtTitle()
                vlp.height = mGetHeightSeqTxtTitle()
            }
            ViewParts.SeqLayout -> {
                vlp.width = mGetWidthSeqLayout()
                vlp.height = mGetHeightSeqLayout()
            }
            ViewParts.SeqLyBtn -> {
                vlp.width = mGetWidthSeqLyBtn()
                vlp.height = mGetHeightSeqLyBtn()
            }
            // The height is the capped value from mGetHeightSeqRecy, 972 at the reference size.
            ViewParts.SeqRecy -> {
                vlp.width = mGetWidthSeqRecy()
                vlp.height = mGetHeightSeqRecy()
            }
            ViewParts.SeqLyTitleNo -> {
                vlp.width = mGetWidthSeqLyTitleNo()
                vlp.height = mGetHeightSeqLyTitleNo()
            }
            ViewParts.SeqLyTitleSeq -> {
                vlp.width = mGetWidthSeqLyTitleSeq()
                vlp.height = mGetHeightSeqLyTitleSeq()
            }
            ViewParts.SeqLyTitleTime -> {
                vlp.width = mGetWidthSeqLyTitleTime()
                vlp.height = mGetHeightSeqLyTitleTime()
            }
            ViewParts.SeqLyTxtNo -> {
                vlp.width = mGetWidthSeqLyTxtNo()
                vlp.height = mGetHeightSeqLyTxtNo()
            }
            ViewParts.SeqLyView -> {
                vlp.width = mGetWidthSeqLyView()
                vlp.height = mGetHeightSeqLyView()
            }
            ViewParts.SeqLyTxtTime -> {
                vlp.width = mGetWidthSeqLyTxtTime()
                vlp.height = mGetHeightSeqLyTxtTime()
            }
            // Reuses the recycler width, 972, with its own height of four rows, 432.
            ViewParts.SeqRecyCom -> {
                vlp.width = mGetWidthSeqRecy()
                vlp.height = mGetHeightSeqRecyCom()
            }
            ViewParts.ProgressTxtTitle -> {
                vlp.width = mGetWidthProgressTxtTitle()
                vlp.height = mGetHeightProgressTxtTitle()
            }
            ViewParts.ProgressTotalView -> {
                vlp.width = mGetWidthProgressTotalView()
                vlp.height = mGetHeightProgressTotalView()
            }
            ViewParts.ProgressTotalLy -> {
                vlp.width = mGetWidthProgressTotalLayout()
                vlp.height = mGetHeightProgressTotalLayout()
            }
            ViewParts.ProgressTotalText -> {
                vlp.width = mGetWidthProgressTotalLyText()
                vlp.height = mGetHeightProgressTotalLyText()
            }
            ViewParts.ProgressLayout -> {
                vlp.width = mGetWidthProgressLayout()
                vlp.height = mGetHeightProgressLayout()
            }
            ViewParts.ProgressLyTitleNo -> {
                vlp.width = mGetWidthProgressLyTitleNo()
                vlp.height = mGetHeightProgressLyTitleNo()
            }
            ViewParts.ProgressLyTitleGlyph -> {
                vlp.width = mGetWidthProgressLyTitleGlyph()
                vlp.height = mGetHeightProgressLyTitleGlyph()
            }
            ViewParts.ProgressLyTitleProgress -> {
                vlp.width = mGetWidthProgressLyTitleProgress()
                vlp.height = mGetHeightProgressLyTitleProgress()
            }
            ViewParts.ProgressLyTitleRate -> {
                vlp.width = mGetWidthProgressLyTitleRate()
                vlp.height = mGetHeightProgressLyTitleRate()
            }
            // 972 by 1120.
            ViewParts.ProgressRecy -> {
                vlp.width = mGetWidthProgressRecy()
                vlp.height = mGetHeightProgressRecy()
            }
            // Row cells are all 194 tall, from the glyph column width. The number cell is 97 wide.
            ViewParts.ProgressLyNo -> {
                vlp.width = mGetWidthProgressLyNo()
                vlp.height = mGetHeightProgressLyNo()
            }
            ViewParts.ProgressLyGlyph -> {
                vlp.width = mGetWidthProgressLyGlyph()
                vlp.height = mGetHeightProgressLyGlyph()
            }
            ViewParts.ProgressLyProgress -> {
                vlp.width = mGetWidthProgressLyProgress()
                vlp.height = mGetHeightProgressLyProgress()
            }
            ViewParts.ProgressLyRate -> {
                vlp.width = mGetWidthProgressLyRate()
                vlp.height = mGetHeightProgressLyRate()
            }
            ViewParts.PlayTxtTitle -> {
                vlp.width = mGetWidthPlayTxtTitle()
                vlp.height = mGetHeightPlayTxtTitle()
            }
            ViewParts.PlayTxtText -> {
                vlp.width = mGetWidthPlayTxtText()
                vlp.height = mGetHeightPlayTxtText()
            }
            ViewParts.PlayButton -> {
                vlp.width = mGetWidthPlayButton()
                vlp.height = mGetHeightPlayButton()
            }
            // 1080 by 135.
            ViewParts.TsAdview -> {
                vlp.width = mGetWidthToastAdView()
                vlp.height = mGetHeightToastAdView()
            }
        }
        // Setting the params back on the view, even though the same object was changed in place,
        // is what makes the view request a new layout. Without this step the new sizes might not
        // show until something else triggers a layout pass.
        view.layoutParams = vlp
    }

    /**
     * The axis for mGetPosLayoutProperty. Vertical returns a top offset, or for AdView a bottom
     * offset, and Horizontal returns a start offset.
     */
    enum class PosDir {
        Vertical,
        Horizontal
    }

    /**
     * Keys for mGetPosLayoutProperty. Most pair a top getter with a start getter, but some define
     * only one of the two.
     */
    enum class PosParts {
        PasscodeInputText,
        PasscodeInputButtonInput,
        PasscodeInputButtonList,
        PasscodeInputButtonSend,
        PasscodeListMenu,
        PasscodeListButtonDel,
        PasscodeListTextNum,
        PasscodeListLabel,
        PasscodeListList,
        ComMainLyKisyu,
        ComMainBtnSearch,
        ComMainFragment,
        ComListKisyu,
        ComListMenu,
        ComListLbl,
        ComListLst,
        ComListTxtTitle,
        ComListTxtText,
        ComListButton,
        SeekbarScreen,
        ChallengeBtnChallenge,
        ChallengeBtnCheck,
        ChallengeBtnList,
        ChallengeLy,
        ChallengeLyRate,
        CheckTitle,
        CheckLy,
        QuestViewMain,
        QuestTextMain,
        QuestLay,
        QuestList,
        JudgeTxtResult,
        JudgeLy,
        JudgeList,
        LearningLayout,
        SeqLayout,
        SeqRecy,
        ProgressLayout,
        ProgressRecy,
        AdView
    }

    /**
     * Returns one pixel offset for a part along the chosen axis. Five combinations have empty
     * branches and return the initial 0: PasscodeListMenu, ComListMenu and AdView horizontally,
     * and PasscodeListList and SeekbarScreen vertically. For AdView, the vertical value is 10 dp
     * plus the banner height, 30 + 150 = 180 px at density 3 on a 1920 px screen.
     */
    fun mGetPosLayoutProperty(pno: PosParts, dir: PosDir) : Int {

        // This 0 is returned whenever a branch sets nothing, so a caller cannot tell an undefined
        // axis from a real zero offset.
        var startTop = 0

        // The outer when picks the part and the inner when the axis. Each inner when lists both
        // PosDir values.
        when(pno) {
            PosParts.PasscodeInputText -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeInputText()
                    PosDir.Horizontal -> startTop = mGetPosStartPasscodeInputText()
                }
            }
            PosParts.PasscodeInputButtonInput -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeInputButtonInput()
                    PosDir.Horizontal -> startTop = mGetPosStartPasscodeInputButtonInput()
                }
            }
            PosParts.PasscodeInputButtonList -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeInputButtonList()
                    PosDir.Horizontal -> startTop = mGetPosStartPasscodeInputButtonList()
                }
            }
            PosParts.PasscodeInputButtonSend -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeInputButtonSend()
                    PosDir.Horizontal -> startTop = mGetPosStartPasscodeInputButtonSend()
                }
            }
            PosParts.PasscodeListMenu -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeListMenu()
                    // No start offset is defined for the passcode menu, so 0 is returned.
                    PosDir.Horizontal -> { }
                }
            }
            PosParts.PasscodeListButtonDel -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeListButtonDel()
                    PosDir.Horizontal -> startTop = mGetPosStartPasscodeListButtonDel()
                }
            }
            PosParts.PasscodeListTextNum -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeListTextNum()
                    PosDir.Horizontal -> startTop = mGetPosStartPasscodeListTextNum()
                }
            }
            PosParts.PasscodeListLabel -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopPasscodeListLabel()
                    PosDir.Horizontal -> startTop = mGetPosStartPasscodeListLabel()
                }
            }
            PosParts.PasscodeListList -> {
                when(dir) {
                    // No top offset is defined for the passcode list, so 0 is returned.
                    PosDir.Vertical -> { }
                    PosDir.Horizontal -> startTop =  mGetPosStartPasscodeListList()
                }
            }
            PosParts.ComMainLyKisyu -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComMainLayoutKisyu()
                    PosDir.Horizontal -> startTop = mGetPosStartComMainLayoutKisyu()
                }
            }
            PosParts.ComMainBtnSearch -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComMainButton()
                    PosDir.Horizontal -> startTop = mGetPosStartComMainButton()
                }
            }
            PosParts.ComMainFragment -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComMainFragment()
                    PosDir.Horizontal -> startTop = mGetPosStartComMainFragment()
                }
            }
            PosParts.ComListKisyu -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComListKisyuInfo()
                    PosDir.Horizontal -> startTop = mGetPosStartComListKisyuInfo()
                }
            }
            PosParts.ComListMenu -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComListMenu()
                    // No start offset is defined for the list menu, so 0 is returned.
                    PosDir.Horizontal -> { }
                }
            }
            PosParts.ComListLbl -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComListLabel()
                    PosDir.Horizontal -> startTop = mGetPosStartComListLabel()
                }
            }
            PosParts.ComListLst -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComListList()
                    PosDir.Horizontal -> startTop = mGetPosStartComListList()
                }
            }
            PosParts.ComListTxtTitle -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComListTextTitle()
                    PosDir.Horizontal -> startTop = mGetPosStartComListTextTitle()
                }
            }
            PosParts.ComListTxtText -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComListTextText()
                    PosDir.Horizontal -> startTop = mGetPosStartComListTextText()
                }
            }
            PosParts.ComListButton -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopComListButton()
                    PosDir.Horizontal -> startTop = mGetPosStartComListButton()
                }
            }
            PosParts.SeekbarScreen -> {
                when(dir) {
                    // No top offset is defined for the seekbar, so 0 is returned.
                    PosDir.Vertical -> { }
                    PosDir.Horizontal -> startTop = mGetPosStartSeekbarScreen()
                }
            }
            PosParts.ChallengeBtnChallenge -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopChallengeBtnChallenge()
                    PosDir.Horizontal -> startTop = mGetPosStartChallengeBtnChallenge()
                }
            }
            PosParts.ChallengeBtnCheck -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopChallengeBtnCheck()
                    PosDir.Horizontal -> startTop = mGetPosStartChallengeBtnCheck()
                }
            }
            PosParts.ChallengeBtnList -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopChallengeBtnList()
                    PosDir.Horizontal -> startTop = mGetPosStartChallengeBtnList()
                }
            }
            PosParts.ChallengeLy -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopChallengeLayout()
                    PosDir.Horizontal -> startTop = mGetPosStartChallengeLayout()
                }
            }
            PosParts.ChallengeLyRate -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopChallengeLyRate()
                    PosDir.Horizontal -> startTop = mGetPosStartChallengeLyRate()
                }
            }
            PosParts.CheckTitle -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopCheckTitle()
                    PosDir.Horizontal -> startTop = mGetPosStartCheckTitle()
                }
            }
            PosParts.CheckLy -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopCheckLayout()
                    PosDir.Horizontal -> startTop = mGetPosStartCheckLayout()
                }
            }
            PosParts.QuestViewMain -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopQuestViewMain()
                    PosDir.Horizontal -> startTop = mGetPosStartQuestViewMain()
                }
            }
            PosParts.QuestTextMain -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopQuestTextMain()
                    PosDir.Horizontal -> startTop = mGetPosStartQuestTextMain()
                }
            }
            PosParts.QuestLay -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopQuestLayout()
                    PosDir.Horizontal -> startTop = mGetPosStartQuestLayout()
                }
            }
            PosParts.QuestList -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopQuestList()
                    PosDir.Horizontal -> startTop = mGetPosStartQuestList()
                }
            }
            PosParts.JudgeTxtResult -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopJudgeTxtResult()
                    PosDir.Horizontal -> startTop = mGetPosStartJudgeTxtResult()
                }
            }
            PosParts.JudgeLy -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopJudgeLayout()
                    PosDir.Horizontal -> startTop = mGetPosStartJudgeLayout()
                }
            }
            PosParts.JudgeList -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopJudgeList()
                    PosDir.Horizontal -> startTop = mGetPosStartJudgeList()
                }
            }
            PosParts.LearningLayout -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopLearningLayout()
                    PosDir.Horizontal -> startTop = mGetPosStartLearningLayout()
                }
            }
            PosParts.SeqLayout -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopSeqLayout()
                    PosDir.Horizontal -> startTop = mGetPosStartSeqLayout()
                }
            }
            PosParts.SeqRecy -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopSeqRecy()
                    PosDir.Horizontal -> startTop = mGetPosStartSeqRecy()
                }
            }
            PosParts.ProgressLayout -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopProgressLayout()
                    PosDir.Horizontal -> startTop = mGetPosStartProgressLayout()
                }
            }
            PosParts.ProgressRecy -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosTopProgressRecy()
                    PosDir.Horizontal -> startTop = mGetPosStartProgressRecy()
                }
            }
            PosParts.AdView -> {
                when(dir) {
                    PosDir.Vertical -> startTop = mGetPosBottomAdView()
                    // No start offset is defined for the banner, so 0 is returned.
                    PosDir.Horizontal -> { }
                }
            }
        }

        // Despite its name, startTop holds the value for either axis, in pixels rather than dp.
        return startTop
    }


    /**
     * Sizes a list view to nine tenths of the width and six common rows high, 972 by 408 at 1080
     * by 1920.
     */
    fun mSetLayoutPropertyComList(view: View, num: Int) {

        // The same precondition as mSetLayoutProperty applies: the view must already have layout
        // params.
        val vlp = view.layoutParams
        vlp.width = mGetWidthList()

        // Six rows of dispHeight/28, the same as mGetHeightComListList: 68*6 = 408.
        vlp.height = mGetHeightList() * 6


        // Reassigning the params makes the view request a new layout, as in mSetLayoutProperty.
        view.layoutParams = vlp
    }

    //------------------
    //dpに変換
    private fun convertDpToPx(dp: Int): Int {
        //画面のdensityを取得
        val density = mContext.resources.displayMetrics.density
        //取得したdensityを使用して、dpからPixelに変換
        return (dp * density + 0.5).toInt()
    }


}
