/*
 * Builds a QuestionListResult from a JSON body by hand: code and message at the top level, then
 * each entry of data as a question with ID, QUESTION and an OPTIONS list of next_question,
 * relate_planet and option. Any JSONException stops parsing, and the partly filled result is still
 * returned, never null.
 */
package com.pritatec.StartParty.http.parser;

import android.util.Log;

import com.pritatec.StartParty.data.QuestionListResult;
import com.pritatec.StartParty.http.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListParser  implements ResponseParser {
    @SuppressWarnings("unchecked")
    @Override
    public Object parse(String response) {
        return parseQuestionList(response);
    }

    /**
     * 解析问题列表及各问题的选项
     * @param response
     * @return
     */
    public QuestionListResult parseQuestionList(String response) {
        QuestionListResult questionListResult = new QuestionListResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            // data is read before code and message are stored, so a body without data returns a
            // result with neither set.
            JSONArray data = jsonObject.getJSONArray("data");
            questionListResult.setCode(code);
            questionListResult.setMessage(message);

            List<QuestionListResult.Question> list = new ArrayList<QuestionListResult.Question>();
            for (int i = 0; i < data.length(); i++) {
                Log.e("test", "one");
                // A question missing a field aborts the whole parse; the last setData call was
                // made while the list held only the questions completed earlier, so those are what
                // the result carries.
                JSONObject questionJson = new JSONObject(data.get(i).toString());
                QuestionListResult.Question dataBean = new QuestionListResult.Question();
                dataBean.setID(questionJson.getString("ID"));
                dataBean.setQuestion(questionJson.getString("QUESTION"));

                JSONArray optionArray = questionJson.getJSONArray("OPTIONS");
                List<QuestionListResult.Question.QuestionOption> options = new ArrayList<QuestionListResult.Question.QuestionOption>();
                for (int j = 0; j < optionArray.length(); j++) {
                    Log.e("test", "two");
                    JSONObject optionJson = new JSONObject(optionArray.get(j).toString());
                    QuestionListResult.Question.QuestionOption optionsBean = new QuestionListResult.Question.QuestionOption();
                    optionsBean.setNextQuestion(optionJson.getInt("next_question"));
                    optionsBean.setRelatePlanet(optionJson.getInt("relate_planet"));
                    optionsBean.setOption(optionJson.getString("option"));
                    options.add(optionsBean);
                    // Called inside the loop, so a question with an empty OPTIONS array never
                    // receives a list.
                    dataBean.setOptions(options);
                }
                list.add(dataBean);
                // Likewise, an empty data array means setData is never called.
                questionListResult.setData(list);
            }
            Log.e("getDataString", "canalPopularizeResult = " + questionListResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionListResult;
    }
}
