package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The information-gathering questionnaire that heads the consultation page (page/login/
 * consultation, LoginPages), which the app shows in InformationGatheringActivity's web view. Three
 * steps (about you, your money, your goals) save their answers in the household's
 * "questionnaire"; the fourth is the consultation booking that LoginPages renders. The page
 * carries the hooks the app's script reads and clicks: a ".container" whose data-step is the
 * step's number, "#stepN button.save" and "#stepN button.back", and a small "$" of its own
 * (find, length, attr, is(':visible'), trigger('click')), as the app's script calls jQuery.
 */
final class Questionnaire {
    private static final String[][] STEPS = {
        {"About you", "occupation:Occupation", "retirementAge:Age you plan to retire"},
        {"Your money", "income:Yearly income", "savings:Yearly savings"},
        {"Your goals", "goal:Your main goal", "horizon:Years until you need the money"},
    };

    private static final String SCRIPT = "<script>function w(a){return{length:a.length,"
            + "find:function(q){var b=[];a.forEach(function(e){b=b.concat([].slice.call(e.querySelectorAll(q)));});return w(b);},"
            + "attr:function(k){return a.length?a[0].getAttribute(k):undefined;},"
            + "is:function(){return a.length>0&&a[0].offsetParent!==null;},"
            + "trigger:function(){a.forEach(function(e){e.click();});}};}"
            + "function $(s){return w([].slice.call(document.querySelectorAll(s)));}</script>";

    private Questionnaire() {
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Saves a step's answers (save=N) or steps back (back=N), then writes the current step.
     * Returns false at the last step, after writing its container, so that LoginPages goes on
     * with the booking.
     */
    static boolean render(Call c, Map<String, String> params, StringBuilder html) {
        JsonObject answers = Store.obj(c.household(), "questionnaire");
        int step = Math.max(1, (int) Store.num(answers, "step"));
        if (params.containsKey("save")) {
            int saved = Integer.parseInt(params.get("save"));
            for (int i = 1; i < STEPS[saved - 1].length; i++) {
                String key = STEPS[saved - 1][i].split(":")[0];
                if (params.get(key) != null) {
                    answers.addProperty(key, params.get(key));
                }
            }
            step = saved + 1;
        } else if (params.containsKey("back")) {
            step = Math.max(1, Integer.parseInt(params.get("back")) - 1);
        }
        answers.addProperty("step", step);
        html.append(SCRIPT);
        if (step > STEPS.length) {
            html.append("<div class=\"container\" data-step=\"").append(step).append("\"><p>Thank you. Book your consultation below.</p></div>");
            return false;
        }
        String[] fields = STEPS[step - 1];
        html.append("<div class=\"container\" data-step=\"").append(step).append("\"><form id=\"step").append(step)
                .append("\" method=\"post\"><h2>").append(fields[0]).append("</h2>");
        for (int i = 1; i < fields.length; i++) {
            String[] field = fields[i].split(":");
            html.append("<p><label>").append(field[1]).append(" <input name=\"").append(field[0]).append("\" value=\"")
                    .append(escape(Store.str(answers, field[0]))).append("\"></label></p>");
        }
        if (step > 1) {
            html.append("<button class=\"back\" type=\"submit\" name=\"back\" value=\"").append(step).append("\" formnovalidate>Back</button>");
        }
        html.append("<button class=\"save\" type=\"submit\" name=\"save\" value=\"").append(step).append("\">Save and continue</button></form></div></body></html>");
        return true;
    }
}
