package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import java.util.ArrayList

/**
 * Application subclass holding the glyph inference state that the app's screens share.
 */
class GlyphDataManager: Application() {
    var mGlyphInfer = GlyphInferItem()          //グリフ推測

    var mGlyphInferCorrect = GlyphInferItem()   //グリフヒット正解

    var mGlyphInferData: ArrayList<GlyphInferSourceItem> = ArrayList()  //グリフ推測リスト

    var mInfresult1: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト１

    var mInfresult2: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト２

    var mInfresult3: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト３

    var mInfresult4: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト４

    var mInfresult5: ArrayList<GlyphInferResultItem> = ArrayList()      //グリフ推測リスト５

    class GlyphInferPosItem (var posx: Int,         //x座標
                                   var posy: Int,   //y座標
                                   var reward: Int  //報酬
                               )

    //軌跡データリスト
    var mGlyphTraceData: ArrayList<GlyphTraceSourceItem> = ArrayList()

    /*
        グリフ推測の報酬を設定する
     */
    fun setGlyphInferReward() {
        //検査方法　推測NoなしOKとれたＮＧ、推測NoありOKとれたＮＧでセットの３
        val trace_size = hackRow
        //軌跡変数コピー（推測結果がない場合は前回の値を引き継ぐ）
        var refno_1: Int = 0
        // These live outside the loop, so a glyph whose result list is empty reuses the indices of
        // the previous glyph. For glyph 1 they start at 0.
        var refno_2: Int = 0
        var refno_3: Int = 0
        //ループ検査方法
        for (ii in 1..trace_size) {
            // cno is the inferred glyph number and cano the correct one. Both are 1-based with 0
            // meaning none, so cno - 1 and cano - 1 index mGlyphInferData. When cano is set, the
            // cno branch is never taken for that glyph.
            var cno: Int = 0
            //推測正解Noコピー
            var cano: Int = 0
            //推測NoListコピー
            var infer_1: ArrayList<GlyphInferResultItem> = ArrayList()
            //ループ検査軌跡データ
            when (ii) {
                1 -> {
                    cno = mGlyphInfer.glyph1.glyphno
                    cano = mGlyphInferCorrect.glyph1.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult1
                    // An empty result list leaves the indices from the earlier glyph in place.
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                2 -> {
                    cno = mGlyphInfer.glyph2.glyphno
                    cano = mGlyphInferCorrect.glyph2.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult2
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                3 -> {
                    cno = mGlyphInfer.glyph3.glyphno
                    cano = mGlyphInferCorrect.glyph3.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult3
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                4 -> {
                    cno = mGlyphInfer.glyph4.glyphno
                    cano = mGlyphInferCorrect.glyph4.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult4
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                5 -> {
                    cno = mGlyphInfer.glyph5.glyphno
                    cano = mGlyphInferCorrect.glyph5.glyphno
                    //推測結果リスト
                    infer_1 = mInfresult5
                    if (infer_1.size > 0) {
                        //推測結果の参照インデックス
                        refno_1 = infer_1[0].pos_refindx
                        refno_2 = infer_1[0].last_refindx
                        refno_3 = infer_1[0].vect_refindx
                    }
                }
                else -> {
                    // Only trace positions 1 to 5 have an inference and an answer. For later
                    // positions both numbers stay 0, so no reward changes.
                    cno = 0
                    cano = 0
                    //報酬値をセット用０
                    refno_1 = 0
                    refno_2 = 0
                    refno_3 = 0
                }
            }
            //ループ検査開始
            //推測正解Noあり
            if (cano != 0) {
                    //推測正解No追加あり
                    var min_val: Int = 100
                    // min_val starts at 100, the reward cap, so any slot with a reward from 1 to
                    // 100 can become the lowest. min_ofs stays 0 if none does.
                    var min_ofs: Int = 0
                    //ループ設定軌跡位置データ
                    var umu: Boolean = false
                    // Each glyph has five candidate slots. The first slot with reward 0 takes the
                    // trace position with reward 5 and the scan stops there. Slots before it are
                    // still checked for the lowest reward, but that result is then unused.
                    for (o in 0..4) {
                        //報酬値なし（空き）
                        if(mGlyphInferData[cano - 1].pos[o].reward == 0) {
                            //Xセット
                            mGlyphInferData[cano - 1].pos[o].posx = mGlyphTraceData[ii - 1].pos.posx
                            //Yセット
                            mGlyphInferData[cano - 1].pos[o].posy = mGlyphTraceData[ii - 1].pos.posy
                            //報酬値
                            mGlyphInferData[cano - 1].pos[o].reward = 5
                            //そのまま設定
                            umu = true
                        }else if(min_val >= mGlyphInferData[cano - 1].pos[o].reward) {
                            //報酬値が最下位？
                            min_val = mGlyphInferData[cano - 1].pos[o].reward
                            // The >= makes a tie go to the later slot. With rewards 20, 5, 5, 40,
                            // 60, min_val goes 20, 5, 5 and min_ofs ends at 2, so slot 2 is the
                            // one replaced.
                            min_ofs = o
                        }
                        if(umu) break
                    }
                    // All five slots already held a reward, so the one with the lowest reward is
                    // overwritten and restarts at reward 5.
                    if(!umu) {
                        //最下位の位置を設定
                        //Xセット
                        mGlyphInferData[cano - 1].pos[min_ofs].posx = mGlyphTraceData[ii - 1].pos.posx
                        //Yセット
                        mGlyphInferData[cano - 1].pos[min_ofs].posy = mGlyphTraceData[ii - 1].pos.posy
                        //報酬値
                        mGlyphInferData[cano - 1].pos[min_ofs].reward = 5
                    }
                    //ループ設定最終位置データ
                    min_val = 100
                    // The scan state must be reset here. If umu stayed true from the position
                    // scan, this loop would break after slot 0 and the lowest-reward replacement
                    // below would be skipped.
                    min_ofs = 0
                    umu = false
                    for (o in 0..4) {
                        //報酬値なし（空き）
                        if(mGlyphInferData[cano - 1].last[o].reward == 0) {
                            //Xセット
                            mGlyphInferData[cano - 1].last[o].posx = mGlyphTraceData[ii - 1].last.posx
                            //Yセット
                            mGlyphInferData[cano - 1].last[o].posy = mGlyphTraceData[ii - 1].last.posy
                            //報酬値
                            mGlyphInferData[cano - 1].last[o].reward = 5
                            //そのまま設定
                            umu = true
                        }else if(min_val >= mGlyphInferData[cano - 1].last[o].reward) {
                            //報酬値が最下位？
                            min_val = mGlyphInferData[cano - 1].last[o].reward
                            min_ofs = o
                        }
                        if(umu) break
                    }
                    if(!umu) {
                        //最下位の位置を設定
                        //Xセット
                        mGlyphInferData[cano - 1].last[min_ofs].posx = mGlyphTraceData[ii - 1].last.posx
                        //Yセット
                        mGlyphInferData[cano - 1].last[min_ofs].posy = mGlyphTraceData[ii - 1].last.posy
                        //報酬値
                        mGlyphInferData[cano - 1].last[min_ofs].reward = 5
                    }
                    //ループ設定軌跡ベクトルデータ
                    min_val = 100
                    min_ofs = 0
                    umu = false
                    // This uses the same slot rule as the positions, but copies the vector string,
                    // sum and count together so a slot never mixes two traces.
                    for (o in 0..4) {
                        //報酬値なし（空き）
                        if(mGlyphInferData[cano - 1].vector[o].reward == 0) {
                            //ベクトル文字列セット
                            mGlyphInferData[cano - 1].vector[o].strvect = mGlyphTraceData[ii - 1].vector.strvect
                            //ベクトル合計セット
                            mGlyphInferData[cano - 1].vector[o].vectsum = mGlyphTraceData[ii - 1].vector.vectsum
                            //ベクトル数セット
                            mGlyphInferData[cano - 1].vector[o].vectnum = mGlyphTraceData[ii - 1].vector.vectnum
                            //報酬値
                            mGlyphInferData[cano - 1].vector[o].reward = 5
                            //そのまま設定
                            umu = true
                        }else if(min_val >= mGlyphInferData[cano - 1].vector[o].reward) {
                            //報酬値が最下位？
                            min_val = mGlyphInferData[cano - 1].vector[o].reward
                            min_ofs = o
                        }
                        if(umu) break
                    }
                    if(!umu) {
                        //最下位軌跡位置に設定
                        //ベクトル文字列セット
                        mGlyphInferData[cano - 1].vector[min_ofs].strvect = mGlyphTraceData[ii - 1].vector.strvect
                        //ベクトル合計セット
                        mGlyphInferData[cano - 1].vector[min_ofs].vectsum = mGlyphTraceData[ii - 1].vector.vectsum
                        //ベクトル数セット
                        mGlyphInferData[cano - 1].vector[min_ofs].vectnum = mGlyphTraceData[ii - 1].vector.vectnum
                        //報酬値
                        mGlyphInferData[cano - 1].vector[min_ofs].reward = 5
                    }
                    //次の一覧表に反映
                    setInferList(cano - 1)
            }else if (cno != 0) {
               //推測Noあり正解：推測したグリフNoの報酬値を１０上げ、上限は１００とする
               //位置推測データ報酬値上げ
               mGlyphInferData[cno - 1].pos[refno_1].reward += 10
               //100を上限とし超えたら100とする
               if(mGlyphInferData[cno - 1].pos[refno_1].reward > 100) {
                   // The reward rises by 10 and is capped at 100. For example, 95 becomes 105 and
                   // is then set to 100.
                   mGlyphInferData[cno - 1].pos[refno_1].reward = 100
               }
               //最終位置推測データ報酬値上げ
               mGlyphInferData[cno - 1].last[refno_2].reward += 10
               //100を上限とし超えたら100とする
               if(mGlyphInferData[cno - 1].last[refno_2].reward > 100) {
                   mGlyphInferData[cno - 1].last[refno_2].reward = 100
               }
               //軌跡推測データ報酬値上げ
               mGlyphInferData[cno - 1].vector[refno_3].reward += 10
               //100を上限とし超えたら100とする
               if(mGlyphInferData[cno - 1].vector[refno_3].reward > 100) {
                   mGlyphInferData[cno - 1].vector[refno_3].reward = 100
               }
               //次の一覧表に反映
               setInferList(cno - 1)
            }
        }
    }
}
