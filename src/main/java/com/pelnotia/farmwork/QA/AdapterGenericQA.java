/*
 * Builds and refreshes one row view per QA quantifier of a ScanQA, choosing a layout from the
 * quantifier's type string and writing user edits straight back into that quantifier's value.
 * getView inflates a new row when no view is passed, binding a text, radio or checkbox listener
 * that captures that position's quantifier; when a view is passed it only rewrites the shown value
 * through the set helpers, which mostly read holders stored as the view's tag. Percentage edits
 * recompute getSumScore and push it to the SumChangedListener, so that listener must be set before
 * the first percentage edit. The weight row's position is recorded as a side effect of
 * getItemViewType.
 */
package com.pelnotia.farmwork.QA;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.language.LanguageHandler;
import com.pelnotia.farmwork.qa_views.ScoreRadioQuestionView;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterGenericQA {

    /**
     * View type codes returned by getItemViewType; WEIGHT_TYPE below is 0 and these run 1 to 7,
     * though SUM_TYPE is never returned.
     */
    private static final int COMMENT_TYPE = 1;
    private static final int PERCENTAGE_TYPE = 2;
    private static final int SUM_TYPE = 3;
    private static final int SCORE_TYPE = 4;
    private static final int NUMERIC_TYPE = 5;
    private static final int BOOLEAN_TYPE = 6;
    private static final int BARCODE_TYPE = 7;

    /**
     * Type strings matched against QAQuantifier.type; the NUMERIC, BOOLEAN and BARCODE strings are
     * written inline in getItemViewType.
     */
    private static final String COMMENT = "COMMENT";
    private static final String PERCENTAGE = "PERCENTAGE";
    private static final String SUM = "SUM";
    private static final String SCORE = "SCORE";

    private static final String WEIGHT = "WEIGHT";
    private static final int WEIGHT_TYPE = 0;

    /**
     * The same list object held by the ScanQA's qa, so values written by the row listeners land in
     * that ScanQA.
     */
    private final ArrayList<QAQuantifier> quantifiers;
    private SumChangedListener sumChangedListener;
    private final LayoutInflater inflater;
    /**
     * Position of the WEIGHT quantifier, or -1 until getItemViewType has been called for it; with
     * several weight rows the last one queried wins.
     */
    private int weightRow = -1;
    private final QAFragment qaFragment;
    private final ScanQA scanQA;

    public AdapterGenericQA(Context context, ScanQA scanQA, QAFragment qaFragment){
        this.inflater = LayoutInflater.from(context);
        this.scanQA = scanQA;
        this.quantifiers = scanQA.qa.quantifiers;
        this.qaFragment = qaFragment;
    }

    public int getCount() {
        return quantifiers.size();
    }

    /**
     * A null view means a new row is inflated and its listeners are bound to this position's
     * quantifier; otherwise only the shown value is refreshed. Comment and boolean rows are left
     * untouched on reuse.
     */
    public View getView(int position, View view, ViewGroup parent){
        final QAQuantifier row = quantifiers.get(position);
        View rowView;
        if(view == null){

            switch(getItemViewType(position)){

                case WEIGHT_TYPE:
                    rowView = inflater.inflate(R.layout.layout_qa_list_row_weight, parent, false);
                    final WeightRowViewHolder weightRowViewHolder = new WeightRowViewHolder(rowView);
                    rowView.setTag(weightRowViewHolder);
                    // setWeight reads the holder from the tag, so it has to run after setTag on
                    // the line above.
                    setWeight(row, rowView);

                    weightRowViewHolder.tvWeightName.setText(FarmWorkApplication.context.getString(R.string.qa_weight) + (row.isMandatory()?"*":""));

                    final String tvWeightNameSecLangStr = FarmWorkApplication.context.getString(R.string.qa_weight);

                    weightRowViewHolder.etWeightScore.setEnabled(scanQA.isEditable);
                    // An empty resource string hides the secondary label instead of leaving a
                    // blank line.
                    if (tvWeightNameSecLangStr.isEmpty())
                        weightRowViewHolder.tvWeightNameSecLang.setVisibility(View.GONE);
                    else
                        weightRowViewHolder.tvWeightNameSecLang.setText(tvWeightNameSecLangStr);

                    weightRowViewHolder.etWeightScore.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Text that does not parse, including empty text, yields null, so
                            // clearing the field clears the value; e.g. "3.5" stores 3.5f.
                            String wValueStr = s.toString();
                            Float weight = null;
                            try{
                                weight = Float.parseFloat(wValueStr);
                            }catch(Throwable t){
                            }
                            // Skips the write when the parsed value equals the stored one, as when
                            // setWeight puts back "3.50" for a stored 3.5f.
                            if(row.value != null && row.value.equals(weight)) return;
                            row.value = weight;
                        }
                    });
                    break;

                case COMMENT_TYPE:
                    rowView = inflater.inflate(R.layout.layout_qa_list_row_comment, parent, false);
                    // Comment rows get a plain string tag and no holder; no listener copies their
                    // text into the quantifier.
                    rowView.setTag("comment");
                    final View EtComment = rowView.findViewById(R.id.etCommentValuePropRow);
                    EtComment.setEnabled(scanQA.isEditable);
                    break;

                case PERCENTAGE_TYPE:
                    rowView = inflater.inflate(R.layout.layout_qa_list_row_percentage, parent, false);
                    GenRowViewHolder genrowViewHolder = new GenRowViewHolder(rowView);
                    // setPercentage finds the views by id rather than through the tag, so it can
                    // run before setTag further down.
                    setPercentage(row, rowView);

                    // If translating the name throws, the raw name is shown without the mandatory
                    // asterisk.
                    try {
                        genrowViewHolder.tvQuentifierName.setText(LanguageHandler.getString(row.name)
                                + (row.isMandatory()?"*":""));
                    } catch(Exception ex) {
                        genrowViewHolder.tvQuentifierName.setText(row.name);
                    }
                    genrowViewHolder.etQuentifierScore.setEnabled(scanQA.isEditable);
                    genrowViewHolder.etQuentifierScore.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String wValueStr = s.toString();
                            Float weight = null;
                            try{
                                weight = Float.parseFloat(wValueStr);
                            }catch(Throwable t){
                            }
                            // Equal values return early, which also keeps the sum listener from
                            // firing when setPercentage rewrites the same number.
                            if(row.value != null && row.value.equals(weight)) return;
                            row.value = weight;

                            // Only percentage rows notify, with the sum over all counted
                            // percentage rows; sumChangedListener must already be set through
                            // setSumChangedListener.
                            sumChangedListener.onSumChanged(getSumScore());
                        }
                    });
                    rowView.setTag(genrowViewHolder);
                    break;

                case SCORE_TYPE:
                    rowView = inflater.inflate(R.layout.layout_qa_score_row, parent, false);
                    final ScoreRadioQuestionView radioQuestion = rowView.findViewById(R.id.myScoreT);
                    radioQuestion.setTitle(new StringBuilder().append(LanguageHandler.getString(row.name)).append((row.isMandatory()?"*":"")).toString());

                    final ScoreRowViewHolder scoreRowViewHolder = new ScoreRowViewHolder(rowView);
                    rowView.setTag(scoreRowViewHolder);

                    // setScore reads the holder from the tag, so it comes after setTag above.
                    setScore(row, rowView);
                    scoreRowViewHolder.myScore.setEnabled(scanQA.isEditable);
                    scoreRowViewHolder.myScore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // The view's value is taken as an Integer score, or null when nothing
                            // is selected; e.g. a selected 3 stores 3.0f.
                            Integer val = (Integer) scoreRowViewHolder.myScore.getValue();
                            if(val == null) row.value = null;
                            else row.value = Float.valueOf(val);
                        }
                    });
                    break;

                case NUMERIC_TYPE:
                    rowView = inflater.inflate(R.layout.layout_qa_list_row_numeric, parent, false);
                    genrowViewHolder = new GenRowViewHolder(rowView);
                    // Numeric rows share the percentage formatting: two decimals in US locale, so
                    // a stored 7f shows as "7.00".
                    setPercentage(row, rowView);

                    try {
                        genrowViewHolder.tvQuentifierName.setText(LanguageHandler.getString(row.name)
                                + (row.isMandatory()?"*":""));
                    } catch(Exception ex) {
                        genrowViewHolder.tvQuentifierName.setText(row.name);
                    }
                    genrowViewHolder.etQuentifierScore.setEnabled(scanQA.isEditable);
                    genrowViewHolder.etQuentifierScore.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String wValueStr = s.toString();
                            Float weight = null;
                            try{
                                weight = Float.parseFloat(wValueStr);
                            }catch(Throwable t){
                            }
                            if(row.value != null && row.value.equals(weight)) return;
                            // Unlike the percentage row, a numeric edit does not notify the sum
                            // listener.
                            row.value = weight;
                        }
                    });
                    rowView.setTag(genrowViewHolder);
                    break;

                case BOOLEAN_TYPE:
                    rowView = inflater.inflate(R.layout.layout_qa_list_row_boolean, parent, false);
                    final TextView title = rowView.findViewById(R.id.title);
                    final CheckBox checkbox = rowView.findViewById(R.id.checkbox);
                    title.setText(LanguageHandler.getString(row.name)
                            + (row.isMandatory()?"*":""));
                    // A missing value is written back as 0f, so just showing a boolean row makes
                    // it an answered false; any non-zero value shows as checked.
                    row.value = (row.value == null?0f:row.value); // set unchecked when null
                    checkbox.setChecked(row.value != null && row.value != 0f);
                    checkbox.setEnabled(scanQA.isEditable);
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            row.value = (isChecked ? 1f : 0f);
                        }
                    });
                    break;

                case BARCODE_TYPE:
                    rowView = inflater.inflate(R.layout.layout_qa_list_row_barcode, parent, false);
                    final TextView name = rowView.findViewById(R.id.tvQuantifierName);
                    final EditText code = rowView.findViewById(R.id.etCode);
                    name.setText(LanguageHandler.getString(row.name)
                            + (row.isMandatory()?"*":""));
                    // longValue drops any fraction, so a stored 42.0f shows as "42" rather than
                    // "42.0".
                    if(row.value != null)code.setText(String.valueOf(row.value.longValue()));
                    code.setEnabled(scanQA.isEditable);

                    code.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text clears the value; text that is not a number leaves the
                            // previous value in place instead of clearing it.
                            if(s == null || s.toString().isEmpty())row.value = null;
                            else{

                                try {
                                    row.value = Float.valueOf(s.toString());
                                }catch(NumberFormatException ex){

                                }
                            }
                        }
                    });
                    // The holder is only read by setBarcode when this view is reused.
                    rowView.setTag(new BarcodeRowViewHolder(rowView));
                    break;

                default:
                    return view;
            }

            view = rowView;
        }else{
            // Reused views keep the listeners bound when they were first inflated; only the
            // displayed value is rewritten here.
            switch(getItemViewType(position)){
                case WEIGHT_TYPE: setWeight(row, view); break;
                case SCORE_TYPE: setScore(row, view); break;
                case PERCENTAGE_TYPE: setPercentage(row, view); break;
                case NUMERIC_TYPE: setPercentage(row, view); break;
                case BARCODE_TYPE:setBarcode(row, view);break;
                default: return view;
            }
        }
        return view;
    }

    private void setPercentage(QAQuantifier row, View rowView){
        // Builds a holder by id lookup instead of reading the tag, which is why it works before
        // setTag has been called.
        GenRowViewHolder viewHolder = new GenRowViewHolder(rowView);
        Float p = row.value;

        if(p == null) viewHolder.etQuentifierScore.setText("");
        else viewHolder.etQuentifierScore.setText(String.format(Locale.US,"%.2f",p));
    }

    private void setWeight(QAQuantifier row, View rowView){
        WeightRowViewHolder viewHolder = (WeightRowViewHolder)rowView.getTag();
        viewHolder.etWeightScore.clearFocus();
        if(row.value != null){
            viewHolder.etWeightScore.setText(String.format(Locale.US, "%.2f", row.value));
        }
        else{
            viewHolder.etWeightScore.setText("");
        }
    }

    private void setScore(QAQuantifier row, View rowView){
        ScoreRowViewHolder viewHolder = (ScoreRowViewHolder)rowView.getTag();

        // Math.round turns the stored float into the int score, e.g. 2.6f selects 3; a null value
        // clears the selection.
        if(row.value != null)
            viewHolder.myScore.setValue(Math.round(row.value));
        else
            viewHolder.myScore.setValue(null);
    }

    private void setBarcode(QAQuantifier row, View rowView){
        BarcodeRowViewHolder holder = (BarcodeRowViewHolder) rowView.getTag();
        holder.tvQuantifierName.setText(LanguageHandler.getString(row.name)
                + (row.isMandatory()?"*":""));

        // Only the integer part is shown, as for a newly created row.
        if(row.value != null)holder.etCode.setText(String.valueOf(row.value.longValue()));
        else holder.etCode.setText("");
    }

    // Sum of all filled percentage values except BOX_FILL; -1 when none is filled
    public float getSumScore(){
        float sum = 0;
        // Stays true until one counted value is non-null, which tells "nothing filled" apart from
        // a real sum of 0.
        boolean foundNull = true;
        // E.g. percentage rows 40, null and BOX_FILL 90 give 40; if the 40 were also null the
        // result is -1 even though BOX_FILL holds a value.
        for(int i = 0; i < quantifiers.size(); i++){
            QAQuantifier quantifier = quantifiers.get(i);
            if(quantifier.type.equals(PERCENTAGE) && !quantifier.name.equals("BOX_FILL")){
                if(quantifier.value != null){
                    sum += quantifier.value;
                    foundNull = false;
                }
            }
        }
        return (foundNull ? -1 : sum);
    }

    /**
     * Maps the type string to a view code; an unmatched string throws a RuntimeException, and a
     * WEIGHT type also stores its position in weightRow.
     */
    public int getItemViewType(int position){
        switch(quantifiers.get(position).type){
            case COMMENT: return COMMENT_TYPE;
            case PERCENTAGE: return PERCENTAGE_TYPE;
            case SCORE: return SCORE_TYPE;
            case WEIGHT: weightRow = position; return WEIGHT_TYPE;
            case "NUMERIC":return NUMERIC_TYPE;
            case "BOOLEAN": return BOOLEAN_TYPE;
            case "BARCODE": return BARCODE_TYPE;
            default: throw new RuntimeException("WHAT THE FUCK!?");
        }
    }

    /**
     * Views of the weight row: label, secondary label and the editable weight field.
     */
    static class WeightRowViewHolder{
        private final EditText etWeightScore;
        private final TextView tvWeightName;
        private final TextView tvWeightNameSecLang;

        public WeightRowViewHolder(View rowView){
            this.tvWeightName = (TextView) rowView.findViewById(R.id.tvKeyPropRow);
            this.tvWeightNameSecLang = (TextView) rowView.findViewById(R.id.tvSecLang);
            this.etWeightScore = (EditText) rowView.findViewById(R.id.etValuePropRow);
        }
    }

    /**
     * Shared by percentage and numeric rows, whose layouts use the same view ids.
     */
    public static class GenRowViewHolder{
        public final EditText etQuentifierScore;
        public final TextView tvQuentifierName;

        public GenRowViewHolder(View rowView){
            this.tvQuentifierName = rowView.findViewById(R.id.tvKeyPropRow);
            this.etQuentifierScore = (EditText) rowView.findViewById(R.id.etValuePropRow);
        }
    }

    static class BarcodeRowViewHolder{
        public final TextView tvQuantifierName;
        private final EditText etCode;

        public BarcodeRowViewHolder(View rowView){
            tvQuantifierName = rowView.findViewById(R.id.tvQuantifierName);
            etCode = rowView.findViewById(R.id.etCode);
        }
    }

    static class ScoreRowViewHolder {
        private final ScoreRadioQuestionView myScore;

        public ScoreRowViewHolder(View rowView) {
            this.myScore = (ScoreRadioQuestionView) rowView.findViewById(R.id.myScoreT);
        }
    }

    /**
     * With forceNotifyNow the current sum is sent at once, so listener must not be null in that
     * case.
     */
    public void setSumChangedListener(SumChangedListener listener, boolean forceNotifyNow) {
        sumChangedListener = listener;
        if(forceNotifyNow) listener.onSumChanged(getSumScore());
    }

    /**
     * Pushes the current sum on demand; a listener has to be set first.
     */
    public void computeScore(){
        sumChangedListener.onSumChanged(getSumScore());
    }

    public interface SumChangedListener{
        void onSumChanged(float sum_value);
    }

    /**
     * True only once getItemViewType has met a WEIGHT row, so it reflects the rows asked about so
     * far, not the whole list.
     */
    public boolean hasWeightType(){
        return weightRow != -1;
    }

    public int getWeightRow(){
        return weightRow;
    }
}
