package jp.norrilor.datdevelopment.glyphhacker

import android.app.Application
import kotlin.math.sqrt

/**
 * Holds the glyph tables and the inference state. Every lateinit list and result holder below must
 * be assigned before inferGlyphTrace runs, because reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class GlyphDataManager : Application() {

    /**
     * One reference slot. A posx of 0 marks the slot as empty, and the slot then scores 0. reward
     * scales the slot's score: 0 to 14 keeps 80%, 15 to 30 keeps 90%, and any other value
     * (negative, or 31 and above) keeps it whole.
     */
    class GlyphInferPosItem(
        var posx:Int,
        var posy:Int,
        var reward:Int
    )

    // 解読のリザルトログ
    class GlyphInferResultItem(
            val glyphno  :Int,
            val pos_refindx    :Int,
            val last_refindx   :Int,
            val vect_refindx   :Int,
            val match_pt       :Int
    )
    /**
     * Looked up with glyphno - 1, so its order must match mGlyphInferData: the candidate at index
     * i is glyph number i + 1.
     */
    private lateinit var mGlyphList: ArrayList<GlyphCheckItem>
    /**
     * Each entry needs at least five slots in pos, last and vector, since slots 0 to 4 are always
     * read.
     */
    private lateinit var mGlyphInferData: ArrayList<GlyphInferSourceItem>
    /**
     * Sequence candidates for hacks of 2 to 5 glyphs. The length-N list is searched only when
     * getHackRow() returns N, and an item is remembered by its index in its list.
     */
    private lateinit var mGlyphSequence2List: ArrayList<GlyphSequenceItem>
    private lateinit var mGlyphSequence3List: ArrayList<GlyphSequenceItem>
    private lateinit var mGlyphSequence4List: ArrayList<GlyphSequenceItem>
    private lateinit var mGlyphSequence5List: ArrayList<GlyphSequenceItem>
    /**
     * glyphN.glyphno is 1-based, and 0 means nothing was inferred for that row. A row with no
     * candidate at 60 points or more leaves its glyphN untouched, because this method never resets
     * it.
     */
    private lateinit var mGlyphInfer: GlyphInferItem
    /**
     * Receives the best-scoring sequence. Only the glyph fields up to the hack length are written.
     */
    private lateinit var mGlyphInferSequence:GlyphInferItem
    /**
     * Receives the runner-up sequence. It is written only when the runner-up is a different list
     * entry from the best one.
     */
    private lateinit var mGlyphInferSequence2:GlyphInferItem
    // グリフの軌跡リスト
    private lateinit var mGlyphTraceData: ArrayList<GlyphTraceSourceItem>
    /**
     * Per-row candidate logs. Each is cleared at the start of its row's pass and left sorted by
     * match_pt, highest first, after it.
     */
    private lateinit var mInfresult1:ArrayList<GlyphInferResultItem>
    private lateinit var mInfresult2:ArrayList<GlyphInferResultItem>
    private lateinit var mInfresult3:ArrayList<GlyphInferResultItem>
    private lateinit var mInfresult4:ArrayList<GlyphInferResultItem>
    private lateinit var mInfresult5:ArrayList<GlyphInferResultItem>

    // 解読の為の判定
    fun inferGlyphTrace(dispwidth:Int){

        // Scores every known glyph against each drawn row's trace and stores the winner per row in
        // mGlyphInfer. It then picks the best and runner-up sequences that share glyphs with that
        // result. posy, lasty, vnum and idiff1 are scratch values reused for squared distances,
        // scores, totals and counters.
        var posy:Int
        var lasty:Int
        var vsum:Int
        var vnum:Int
        var ratio = dispwidth/1080.toDouble()

        // 判定結果の追加と比較による最良サンプルの選定
        var pos_best_ptr :Int
        // In the row pass, *_best_ptr holds the best score and *_best_pt the slot index that gave
        // it. The sequence pass below reuses the same variables for score, time and list index.
        var last_best_ptr:Int
        var vect_best_ptr:Int
        var pos_best_pt  :Int
        var last_best_pt :Int
        var vect_best_pt :Int
        var idiff1:Int

        // Rows 1 to hackRow are scored. With a value below 1 nothing is scored, and only values 2
        // to 5 trigger sequence selection.
        val hackRow = getHackRow()

        // 1行目からハック行まで順に判定
        for(row in 1..hackRow) {
            when(row) {
                5 -> {
                    // Cleared per call, so the log only ever holds this call's candidates for row
                    // 5.
                    mInfresult5.clear()
                    for(index1 in mGlyphInferData.indices){

                        // Reset per glyph. The best index starts at 0 and is replaced only on a
                        // strictly higher score. A glyph whose slots all score 0 therefore reports
                        // slot 0, and ties keep the lowest slot.
                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            // Position band score: 40 within 140*ratio pixels of the trace start,
                            // 10 within 220*ratio, otherwise 0. The squared distance is summed in
                            // Int before sqrt.
                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[4].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[4].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                // At ratio 1.0, offsets of 90 and 100 give sqrt(18100) ≈ 134.5,
                                // which is under 140, so the slot gets 40.
                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            // Integer math turns 40 into 32 and 10 into 8. An
                                            // empty slot stays at 0 whatever its reward.
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            // Integer math turns 40 into 36 and 10 into 9.
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                // Strictly greater, so a later slot with the same score does not
                                // replace the earlier one.
                                pos_best_ptr = posy
                                pos_best_pt = ref1
                            }

                            // Same band scoring as the position, but against the trace's last
                            // point.
                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[4].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[4].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                // The bands are the same as for the position, so a start and an
                                // end that both land inside 140*ratio give 80 before reward
                                // scaling.
                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_ptr = lasty
                                last_best_pt = ref1
                            }

                            // Vector score: an equal vectnum gives 20 when vectsum also matches,
                            // 10 when vectsum is off by 1 or 2, and 0 beyond that. A vectnum off
                            // by exactly 1 gives 10 whatever vectsum is, and a larger gap gives 0.
                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[4].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[4].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    // vectsum is ignored on this path once vectnum differs by more
                                    // than 1.
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            // Integer math turns 20 into 16 and 10 into 8.
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            // Integer math turns 20 into 18 and 10 into 9.
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_ptr = vnum
                                vect_best_pt = ref1
                            }
                        }

                        // Each part picks its best slot on its own, so the three scores may come
                        // from different slots. The maximum is 40 + 40 + 20 = 100.
                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        // 60 needs strong agreement. For example, 40 + 10 + 10 passes, while 36 +
                        // 9 + 10 = 55 fails.
                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult5.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    // With no candidate at 60 or more, glyph5 keeps whatever it held before.
                    if(mInfresult5.size > 0){
                        // sortWith is stable, so equal match_pt values stay in ascending glyph
                        // order. reverse then puts the highest glyphno first among ties, and that
                        // glyph wins.
                        mInfresult5.sortWith(compareBy { it.match_pt })
                        mInfresult5.reverse()
                        mGlyphInfer.glyph5.glyphno = mInfresult5[0].glyphno
                        // glyphno is 1-based, hence the - 1 when indexing mGlyphList.
                        mGlyphInfer.glyph5.rsid = mGlyphList[mInfresult5[0].glyphno - 1].rid
                    }

                }
                4 -> {
                    // Same pass as row 5, against mGlyphTraceData[3]. Only the trace index, result
                    // log and target glyph differ.
                    mInfresult4.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[3].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[3].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[3].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[3].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[3].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[3].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult4.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    if(mInfresult4.size > 0){
                        mInfresult4.sortWith(compareBy { it.match_pt })
                        mInfresult4.reverse()
                        mGlyphInfer.glyph4.glyphno = mInfresult4[0].glyphno
                        mGlyphInfer.glyph4.rsid = mGlyphList[mInfresult4[0].glyphno - 1].rid
                    }

                }
                3 -> {
                    // Same pass as row 5, against mGlyphTraceData[2].
                    mInfresult3.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[2].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[2].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[2].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[2].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[2].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[2].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult3.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    if(mInfresult3.size > 0){
                        mInfresult3.sortWith(compareBy { it.match_pt })
                        mInfresult3.reverse()
                        mGlyphInfer.glyph3.glyphno = mInfresult3[0].glyphno
                        mGlyphInfer.glyph3.rsid = mGlyphList[mInfresult3[0].glyphno - 1].rid
                    }

                }
                2 -> {
                    // Same pass as row 5, against mGlyphTraceData[1].
                    mInfresult2.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                    mGlyphTraceData[1].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[1].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                    mGlyphTraceData[1].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[1].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[1].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[1].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult2.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    if(mInfresult2.size > 0){
                        mInfresult2.sortWith(compareBy { it.match_pt })
                        mInfresult2.reverse()
                        mGlyphInfer.glyph2.glyphno = mInfresult2[0].glyphno
                        mGlyphInfer.glyph2.rsid = mGlyphList[mInfresult2[0].glyphno - 1].rid
                    }

                }
                1 -> {
                    // Same pass as row 5, against mGlyphTraceData[0].
                    mInfresult1.clear()
                    for(index1 in mGlyphInferData.indices){

                        pos_best_pt = 0
                        last_best_pt = 0
                        vect_best_pt = 0
                        pos_best_ptr = 0
                        last_best_ptr = 0
                        vect_best_ptr = 0

                        // 各参照レコード(5件)と照合
                        for(ref1 in 0..4){

                            posy = 0
                            // 位置リストマッチング
                            if(mGlyphInferData[index1].pos[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].pos[ref1].posx.minus(
                                        mGlyphTraceData[0].pos.posx
                                )
                                idiff1 *= idiff1
                                posy = mGlyphInferData[index1].pos[ref1].posy.minus(
                                    mGlyphTraceData[0].pos.posy
                                )
                                posy *= posy
                                posy += idiff1
                                val dist = sqrt(posy.toDouble())

                                if(dist < 140*ratio){
                                    posy = 40
                                }else if(dist < 220*ratio){
                                    posy = 10
                                }else{
                                    posy = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 15
                                        ){
                                            posy = posy * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].pos[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].pos[ref1].reward < 31
                                        ){
                                            posy = posy * 9 / 10
                                        }

// </editor-fold>



                            if(posy > pos_best_ptr){
                                pos_best_pt = ref1
                                pos_best_ptr = posy
                            }

                            lasty = 0
                            // 最終地点リストマッチング
                            if(mGlyphInferData[index1].last[ref1].posx != 0) {
                                idiff1 = mGlyphInferData[index1].last[ref1].posx.minus(
                                        mGlyphTraceData[0].last.posx
                                )
                                idiff1 *= idiff1
                                lasty = mGlyphInferData[index1].last[ref1].posy.minus(
                                    mGlyphTraceData[0].last.posy
                                )
                                lasty *= lasty
                                lasty += idiff1
                                val dist = sqrt(lasty.toDouble())

                                if(dist < 140*ratio){
                                    lasty = 40
                                }else if(dist < 220*ratio){
                                    lasty = 10
                                }else{
                                    lasty = 0
                                }

                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].last[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].last[ref1].reward < 15
                                        ){
                                            lasty = lasty * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].last[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].last[ref1].reward < 31
                                        ){
                                            lasty = lasty * 9 / 10
                                        }

// </editor-fold>



                            if(lasty > last_best_ptr){
                                last_best_pt = ref1
                                last_best_ptr = lasty
                            }

                            vnum = 0
                            vsum = 0
                            // 軌跡要素の集計
                            if(mGlyphInferData[index1].vector[ref1].vectnum != 0) {

                                // ベクタサムが違う場合、諦める
                                idiff1 = mGlyphInferData[index1].vector[ref1].vectnum.minus(
                                    mGlyphTraceData[0].vector.vectnum
                                )
                                vsum = mGlyphInferData[index1].vector[ref1].vectsum.minus(
                                    mGlyphTraceData[0].vector.vectsum
                                )
                                if(idiff1 == 0){
                                    // 軌跡ベクタ履歴合致時
                                    if(vsum == 0){
                                        // 全て一致のパターン
                                        vnum = 20
                                    }else if(vsum < -2 || vsum > 2){
                                        // サムが異なる場合
                                        vnum = 0
                                    }else{
                                        // サムが合致しない場合(かなり甘い評価)
                                        vnum = 10
                                    }
                                }else if(idiff1 < -1 || idiff1 > 1){
                                    vnum = 0
                                }else{
                                    vnum = 10
                                }
                            }

// <editor-fold desc="ポイント計算">

                                        if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 0 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 15
                                        ){
                                            vnum = vnum * 8 / 10
                                        }else if(
                                                mGlyphInferData[index1].vector[ref1].reward >= 15 &&
                                                mGlyphInferData[index1].vector[ref1].reward < 31
                                        ){
                                            vnum = vnum * 9 / 10
                                        }

// </editor-fold>



                            if(vnum > vect_best_ptr){
                                vect_best_pt = ref1
                                vect_best_ptr = vnum
                            }
                        }

                        idiff1 = pos_best_ptr + last_best_ptr + vect_best_ptr

                        if(idiff1 >= 60) {
                            // 60点以上なら入れとく
                            mInfresult1.add(
                                    GlyphInferResultItem(
                                            index1 + 1, pos_best_pt, last_best_pt,
                                            vect_best_pt, idiff1
                                    )
                            )
                        }

                    }

                    if(mInfresult1.size > 0){
                        mInfresult1.sortWith(compareBy { it.match_pt })
                        mInfresult1.reverse()
                        mGlyphInfer.glyph1.glyphno = mInfresult1[0].glyphno
                        mGlyphInfer.glyph1.rsid = mGlyphList[mInfresult1[0].glyphno - 1].rid
                    }
                }
            }
        }

        // 推定したグリフと合致するシーケンスから最良と次点を選定
        // (得点: 合致グリフ数×5 + 時間による加点、同点は時間の大きい方を優先)
        when(hackRow){
            2 -> {
                // Two-glyph hack: the search runs only when exactly one of the two glyphs was
                // inferred. With both or neither inferred, nothing is selected.
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0){
                    if(
                            mGlyphInfer.glyph1.glyphno == 0 ||
                            mGlyphInfer.glyph2.glyphno == 0
                    ){
                        // Sequence-pass roles: pos_best_ptr and pos_best_pt are the best score and
                        // its time, last_best_ptr and last_best_pt are the runner-up's score and
                        // time, vect_best_ptr and vect_best_pt are the best and runner-up list
                        // indexes (-1 for none), and idiff1 is the current item's index.
                        pos_best_ptr = 0
                        pos_best_pt = 0
                        last_best_ptr = 0
                        last_best_pt = 0
                        vect_best_ptr = -1
                        vect_best_pt = -1
                        idiff1 = 0
                        for(item in mGlyphSequence2List){
                            var f_reg = 0
                            // 1文字目を検索
                            if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                                // Each glyph rid that matches the inferred one at the same
                                // position adds 5.
                                f_reg += 5
                            }
                            if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                                f_reg += 5
                            }
                            // Items sharing no glyph are skipped, but idiff1 still counts them.
                            // The time bonus is 0 → +1, 1 to 10 → +2, 11 to 20 → +3, and any other
                            // value, negatives included, → +4. Any scoring item therefore reaches
                            // at least 6, so the first one always beats the initial 0. For
                            // example, one match with time 15 gives 5 + 3 = 8.
                            if(f_reg > 0){
                                // 時間でポイントを加算
                                if(item.time == 0){
                                    f_reg++
                                }else if(item.time in 1..10) {
                                    f_reg += 2
                                }else if(item.time in 11..20){
                                    f_reg += 3
                                }else{
                                    f_reg += 4
                                }
                                // A higher score demotes the current best, with its score, time
                                // and index, to runner-up.
                                if(pos_best_ptr < f_reg){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_ptr = f_reg
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(pos_best_ptr == f_reg){
                                    // On an equal score, the item with the later time becomes best
                                    // and the old best becomes runner-up. An equal time keeps the
                                    // earlier item as best.
                                    if(pos_best_pt < item.time){
                                        last_best_ptr = pos_best_ptr
                                        last_best_pt = pos_best_pt
                                        vect_best_pt = vect_best_ptr
                                        pos_best_pt = item.time
                                        vect_best_ptr = idiff1
                                    }else if(last_best_pt < item.time){
                                        // Equal score but not later than the best: if its time is
                                        // later than the runner-up's, it takes over the
                                        // runner-up's index and time and leaves last_best_ptr
                                        // unchanged.
                                        vect_best_pt = idiff1
                                        last_best_pt = item.time
                                    }
                                }else if(last_best_ptr < f_reg){
                                    // A score between the runner-up's and the best's replaces only
                                    // the runner-up.
                                    vect_best_pt = idiff1
                                    last_best_ptr = f_reg
                                    last_best_pt = item.time
                                }
                            }
                            // Incremented for every item, so it always equals the current item's
                            // list index.
                            idiff1++
                        }

                        // -1 means no item shared a glyph, and mGlyphInferSequence then keeps its
                        // previous contents.
                        if(vect_best_ptr >= 0){
                            mGlyphInferSequence.glyph1.rsid = mGlyphSequence2List[vect_best_ptr].glyph1rid
                            mGlyphInferSequence.glyph2.rsid = mGlyphSequence2List[vect_best_ptr].glyph2rid
                        }

                        // The runner-up is written only when it is a distinct entry from the best.
                        if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                            mGlyphInferSequence2.glyph1.rsid = mGlyphSequence2List[vect_best_pt].glyph1rid
                            mGlyphInferSequence2.glyph2.rsid = mGlyphSequence2List[vect_best_pt].glyph2rid
                        }
                    }
                }
            }
            3 -> {
                // Three-glyph hack: searched when any glyph was inferred, with the same scoring
                // and ranking as the two-glyph case.
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0 || mGlyphInfer.glyph3.glyphno != 0){
                    pos_best_ptr = 0
                    pos_best_pt = 0
                    last_best_ptr = 0
                    last_best_pt = 0
                    vect_best_ptr = -1
                    vect_best_pt = -1
                    idiff1 = 0
                    for(item in mGlyphSequence3List){
                        var f_reg = 0
                        // 1文字目を検索
                        if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                            f_reg += 5
                        }
                        if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                            f_reg += 5
                        }
                        if(item.glyph3rid == mGlyphInfer.glyph3.rsid){
                            f_reg += 5
                        }
                        // A sequence matching all three glyphs is dropped to 0 and never chosen,
                        // so only partial matches are offered. For example, two matches with time
                        // 25 score 10 + 4 = 14.
                        if(f_reg == 15){
                            f_reg = 0
                        }
                        if(f_reg > 0){
                            // 時間でポイントを加算
                            if(item.time == 0){
                                f_reg++
                            }else if(item.time in 1..10) {
                                f_reg += 2
                            }else if(item.time in 11..20){
                                f_reg += 3
                            }else{
                                f_reg += 4
                            }
                            if(pos_best_ptr < f_reg){
                                last_best_ptr = pos_best_ptr
                                last_best_pt = pos_best_pt
                                vect_best_pt = vect_best_ptr
                                pos_best_ptr = f_reg
                                pos_best_pt = item.time
                                vect_best_ptr = idiff1
                            }else if(pos_best_ptr == f_reg){
                                if(pos_best_pt < item.time){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(last_best_pt < item.time){
                                    vect_best_pt = idiff1
                                    last_best_pt = item.time
                                }
                            }else if(last_best_ptr < f_reg){
                                vect_best_pt = idiff1
                                last_best_ptr = f_reg
                                last_best_pt = item.time
                            }
                        }
                        idiff1++
                    }

                    // Indexes into mGlyphSequence3List, the list that idiff1 counted through.
                    if(vect_best_ptr >= 0){
                        mGlyphInferSequence.glyph1.rsid = mGlyphSequence3List[vect_best_ptr].glyph1rid
                        mGlyphInferSequence.glyph2.rsid = mGlyphSequence3List[vect_best_ptr].glyph2rid
                        mGlyphInferSequence.glyph3.rsid = mGlyphSequence3List[vect_best_ptr].glyph3rid
                    }

                    if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                        mGlyphInferSequence2.glyph1.rsid = mGlyphSequence3List[vect_best_pt].glyph1rid
                        mGlyphInferSequence2.glyph2.rsid = mGlyphSequence3List[vect_best_pt].glyph2rid
                        mGlyphInferSequence2.glyph3.rsid = mGlyphSequence3List[vect_best_pt].glyph3rid
                    }
                }
            }
            4 -> {
                // Four-glyph hack: searched when any glyph was inferred, with the same scoring and
                // ranking as above.
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0 || mGlyphInfer.glyph3.glyphno != 0 || mGlyphInfer.glyph4.glyphno != 0){
                    pos_best_ptr = 0
                    pos_best_pt = 0
                    last_best_ptr = 0
                    last_best_pt = 0
                    vect_best_ptr = -1
                    vect_best_pt = -1
                    idiff1 = 0
                    for(item in mGlyphSequence4List){
                        var f_reg = 0
                        // 1文字目を検索
                        if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                            f_reg += 5
                        }
                        if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                            f_reg += 5
                        }
                        if(item.glyph3rid == mGlyphInfer.glyph3.rsid){
                            f_reg += 5
                        }
                        if(item.glyph4rid == mGlyphInfer.glyph4.rsid){
                            f_reg += 5
                        }
                        // A sequence matching all four glyphs is dropped to 0, so a partial match
                        // with three hits and time 5 (15 + 2 = 17) is the highest a candidate can
                        // reach with that time.
                        if(f_reg == 20){
                            f_reg = 0
                        }
                        if(f_reg > 0){
                            // 時間でポイントを加算
                            if(item.time == 0){
                                f_reg++
                            }else if(item.time in 1..10) {
                                f_reg += 2
                            }else if(item.time in 11..20){
                                f_reg += 3
                            }else{
                                f_reg += 4
                            }
                            if(pos_best_ptr < f_reg){
                                last_best_ptr = pos_best_ptr
                                last_best_pt = pos_best_pt
                                vect_best_pt = vect_best_ptr
                                pos_best_ptr = f_reg
                                pos_best_pt = item.time
                                vect_best_ptr = idiff1
                            }else if(pos_best_ptr == f_reg){
                                if(pos_best_pt < item.time){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(last_best_pt < item.time){
                                    vect_best_pt = idiff1
                                    last_best_pt = item.time
                                }
                            }else if(last_best_ptr < f_reg){
                                vect_best_pt = idiff1
                                last_best_ptr = f_reg
                                last_best_pt = item.time
                            }
                        }
                        idiff1++
                    }

                    if(vect_best_ptr >= 0){
                        mGlyphInferSequence.glyph1.rsid = mGlyphSequence4List[vect_best_ptr].glyph1rid
                        mGlyphInferSequence.glyph2.rsid = mGlyphSequence4List[vect_best_ptr].glyph2rid
                        mGlyphInferSequence.glyph3.rsid = mGlyphSequence4List[vect_best_ptr].glyph3rid
                        mGlyphInferSequence.glyph4.rsid = mGlyphSequence4List[vect_best_ptr].glyph4rid
                    }

                    if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                        mGlyphInferSequence2.glyph1.rsid = mGlyphSequence4List[vect_best_pt].glyph1rid
                        mGlyphInferSequence2.glyph2.rsid = mGlyphSequence4List[vect_best_pt].glyph2rid
                        mGlyphInferSequence2.glyph3.rsid = mGlyphSequence4List[vect_best_pt].glyph3rid
                        mGlyphInferSequence2.glyph4.rsid = mGlyphSequence4List[vect_best_pt].glyph4rid
                    }
                }

            }
            5 -> {
                // Five-glyph hack: searched when any glyph was inferred, with the same scoring and
                // ranking as above.
                if(mGlyphInfer.glyph1.glyphno != 0 || mGlyphInfer.glyph2.glyphno != 0 || mGlyphInfer.glyph3.glyphno != 0 || mGlyphInfer.glyph4.glyphno != 0 || mGlyphInfer.glyph5.glyphno != 0){
                    pos_best_ptr = 0
                    pos_best_pt = 0
                    last_best_ptr = 0
                    last_best_pt = 0
                    vect_best_ptr = -1
                    vect_best_pt = -1
                    idiff1 = 0
                    for(item in mGlyphSequence5List){
                        var f_reg = 0
                        // 1文字目を検索
                        if(item.glyph1rid == mGlyphInfer.glyph1.rsid){
                            f_reg += 5
                        }
                        if(item.glyph2rid == mGlyphInfer.glyph2.rsid){
                            f_reg += 5
                        }
                        if(item.glyph3rid == mGlyphInfer.glyph3.rsid){
                            f_reg += 5
                        }
                        if(item.glyph4rid == mGlyphInfer.glyph4.rsid){
                            f_reg += 5
                        }
                        if(item.glyph5rid == mGlyphInfer.glyph5.rsid){
                            f_reg += 5
                        }
                        // A sequence matching all five glyphs is dropped to 0. The top possible
                        // score is four matches with a time above 20, or a negative one: 20 + 4 =
                        // 24.
                        if(f_reg == 25){
                            f_reg = 0
                        }
                        if(f_reg > 0){
                            // 時間でポイントを加算
                            if(item.time == 0){
                                f_reg++
                            }else if(item.time in 1..10) {
                                f_reg += 2
                            }else if(item.time in 11..20){
                                f_reg += 3
                            }else{
                                f_reg += 4
                            }
                            if(pos_best_ptr < f_reg){
                                last_best_ptr = pos_best_ptr
                                last_best_pt = pos_best_pt
                                vect_best_pt = vect_best_ptr
                                pos_best_ptr = f_reg
                                pos_best_pt = item.time
                                vect_best_ptr = idiff1
                            }else if(pos_best_ptr == f_reg){
                                if(pos_best_pt < item.time){
                                    last_best_ptr = pos_best_ptr
                                    last_best_pt = pos_best_pt
                                    vect_best_pt = vect_best_ptr
                                    pos_best_pt = item.time
                                    vect_best_ptr = idiff1
                                }else if(last_best_pt < item.time){
                                    vect_best_pt = idiff1
                                    last_best_pt = item.time
                                }
                            }else if(last_best_ptr < f_reg){
                                vect_best_pt = idiff1
                                last_best_ptr = f_reg
                                last_best_pt = item.time
                            }
                        }
                        idiff1++
                    }

                    if(vect_best_ptr >= 0){
                        mGlyphInferSequence.glyph1.rsid = mGlyphSequence5List[vect_best_ptr].glyph1rid
                        mGlyphInferSequence.glyph2.rsid = mGlyphSequence5List[vect_best_ptr].glyph2rid
                        mGlyphInferSequence.glyph3.rsid = mGlyphSequence5List[vect_best_ptr].glyph3rid
                        mGlyphInferSequence.glyph4.rsid = mGlyphSequence5List[vect_best_ptr].glyph4rid
                        mGlyphInferSequence.glyph5.rsid = mGlyphSequence5List[vect_best_ptr].glyph5rid
                    }

                    // The runner-up is written only when it is a distinct entry. Its glyph fields
                    // otherwise keep what they held before this call.
                    if(vect_best_pt >= 0 && vect_best_pt != vect_best_ptr){
                        mGlyphInferSequence2.glyph1.rsid = mGlyphSequence5List[vect_best_pt].glyph1rid
                        mGlyphInferSequence2.glyph2.rsid = mGlyphSequence5List[vect_best_pt].glyph2rid
                        mGlyphInferSequence2.glyph3.rsid = mGlyphSequence5List[vect_best_pt].glyph3rid
                        mGlyphInferSequence2.glyph4.rsid = mGlyphSequence5List[vect_best_pt].glyph4rid
                        mGlyphInferSequence2.glyph5.rsid = mGlyphSequence5List[vect_best_pt].glyph5rid
                    }
                }
            }
        }
    }

}
