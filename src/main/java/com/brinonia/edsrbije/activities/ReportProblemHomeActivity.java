/*
 * Shows a help screen of nine question cards, each of which loads a fixed question into one shared
 * bottom sheet when tapped. The sheet and its child views are created once in onCreate and reused
 * by every card's click listener. Each listener sets the title and body text, switches the
 * extra-note panel and the example-image card on or off, and then shows the sheet. Because the
 * views are shared, anything a listener leaves unset keeps its value from the previous question.
 * The sheet closes only through its cancel button, and a separate back button hands control to the
 * activity's back-press dispatcher.
 */
package com.brinonia.edsrbije.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brinonia.edsrbije.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;

public class ReportProblemHomeActivity extends AppCompatActivity {

    /**
     * Nine cards, each looked up by id in onCreate and given exactly one click listener. The
     * layout must contain every one of these ids, or the findViewById result is null and the
     * setOnClickListener call below throws.
     */
    MaterialCardView pitanje1, pitanje2, pitanje3, pitanje4, pitanje5, pitanje6, pitanje7, pitanje8, pitanje9;

    /**
     * Header button whose only job is to trigger normal back navigation.
     */
    ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the activity draw behind the status and navigation bars, so the insets listener
        // below must pad the root view to keep content out from under them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_report_problem_home);
        // Pads the root view by the current system-bar insets, for example a 24dp status bar gives
        // 24dp of top padding. Returning the insets unchanged leaves them available to child
        // views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        pitanje1 = findViewById(R.id.pitanje1);
        pitanje2 = findViewById(R.id.pitanje2);
        pitanje3 = findViewById(R.id.pitanje3);
        pitanje4 = findViewById(R.id.pitanje4);
        pitanje5 = findViewById(R.id.pitanje5);
        pitanje6 = findViewById(R.id.pitanje6);
        pitanje7 = findViewById(R.id.pitanje7);
        pitanje8 = findViewById(R.id.pitanje8);
        pitanje9 = findViewById(R.id.pitanje9);
        back = findViewById(R.id.back);

        // A single dialog instance serves all nine questions, so opening a new question reuses the
        // same window and does not stack dialogs.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        // Inflated once, and every listener passes this same view to setContentView, so the child
        // views fetched from it below stay valid for every opening.
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.bottom_question_layout, findViewById(R.id.questionDialog));

        // Asks the sheet's behaviour to open fully expanded instead of at its peek height, so long
        // answers do not open half-hidden.
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // With both flags false, neither the system back gesture nor a tap outside the sheet
        // closes it, which leaves the cancel button as the only way out.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        // Captured as effectively final locals so the anonymous listeners below can write into
        // them.
        TextView title    = bottomSheetView.findViewById(R.id.title);
        TextView tekstPreview = bottomSheetView.findViewById(R.id.tekstPreview);
        TextView dodatakTekst = bottomSheetView.findViewById(R.id.dodatakTekst);
        LinearLayout dodatakLayout = bottomSheetView.findViewById(R.id.dodatakLayout);
        MaterialCardView imageLayout = bottomSheetView.findViewById(R.id.imageLayout);
        ImageView questionImage = bottomSheetView.findViewById(R.id.questionImage);

        // Close control inside the sheet; its listener is registered after the nine question
        // listeners.
        Button button    = bottomSheetView.findViewById(R.id.cancel);

        pitanje1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Како да очитам бројило са дисплејом?");
                tekstPreview.setText("А) за \u00a0вишу тарифу слика се и уписује стање када се на екрану види ознака \n" +
                        "- 1 или\n" +
                        "- 1Т или\n" +
                        "- 1.8.1 или\n" +
                        "- 15.8.1\n" +
                        "Уколико на бројилу постоје истовремено 1.8.1 и 15.8.1, \n" +
                        "очитава се искључиво 15.8.1 \n" +
                        "\u00a0\n" +
                        "Б) за \u00a0нижу тарифу слика се и уписује стање када се на екрану види ознака \n" +
                        "- 2 или\n" +
                        "- 2Т или\n" +
                        "- 1.8.2 или\n" +
                        "- 15.8.2\n" +
                        "Уколико на бројилу постоје истовремено 1.8.2 и 15.8.2, \n" +
                        "очитава се искључиво 15.8.2 \n" +
                        "\n" +
                        "Појашњење за очитавање бројила  произвођача “SAGEM“\n" +
                        "  Виша и нижа тарифа се уписују када се на екрану прикаже идентификатор у виду  „цртице“    која се појављује:\n" +
                        "изнад слова Т1 за вишу  тарифу\n" +
                        "изнад слова Т2 за нижу тарифу.\n" +
                        "Напомена: Уколико је „цртица“ спојена, тј, налази се истовремено\n" +
                        "изнад ознака Т1 и Т2, ради се о збиру регистара више и ниже тарифе и\n" +
                        "та вредност се НЕ уписује");
                // Only the first two questions show the note panel. Every other listener hides it
                // explicitly, so it never lingers from an earlier tap.
                dodatakLayout.setVisibility(View.VISIBLE);
                dodatakTekst.setText("Стања унета у пољима за унос тарифе морају бити иста као и стања приказана на слици/сликама бројила. Уноси се искључиво број до зареза.");
                imageLayout.setVisibility(View.GONE);
                // Called on every tap with the same view, so the dialog always shows this one
                // inflated view with whatever text the listener just wrote.
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Same steps as the first question, with different text. The order of setVisibility and
        // setText does not matter because nothing is drawn until show().
        pitanje2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Како да очитам бројило са механичким бројчаником?");
                tekstPreview.setText("А) Виша тарифа очитава се са бројчаника који је обележена са \n" +
                "- 1 или\n" +
                "- I или\n" +
                "- тарифа I\n" +
                "Б) Нижа тарифа очитава се са бројчаника који је обележен са \n" +
                "- 2 или\n" +
                "- II или \n" +
                "- тарифа II");
                dodatakLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                // Replaces the note text set by the first question, which would otherwise stay in
                // the shared TextView.
                dodatakTekst.setText("Стања унета у пољима за унос тарифе морају бити иста као и стања приказана на слици/сликама бројила. Уноси се искључиво број до зареза, односно до црвеног квадратића на аналогним бројилима.");
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Third question: a long plain answer with both optional sections hidden.
        pitanje3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Како да пријавим стање са једнотарифним мерењем?");
                tekstPreview.setText("Нова верзија апликације не захтева подешавање типа бројила. Укуцавањем ваше шифре мерног места или ЕД броја за Београд систем аутоматски препознаје да се ради о једнотарифном мерењу и за вас ће се након уноса стања радити једнотарифни обрачун, како је и до сада била пракса\n" +
                         "Ако имате једнотарифно мерење, а појаве се два поља за унос више и ниже тарифе онда:\n" +
                         " - За бројило које има само један бројчаник у пољу више тарифе уписујете стање са бројила које сте очитали, а у поље ниже тарифе уписујете нулу. Исту фотографију окачите и у поље за фотографију више и у поље за фотографију ниже тарифе.\n" +
                         "-  За бројило са два бројчаника у поље више тарифе преписујете стање са бројчаника поред ознаке 1, у поље ниже тарифе преписујете стање са бројчаника поред ознаке  2, који ће код вас с обзиром да имате једнотарифно мерење увек бити исто. Качите једну исту фотографију на којој се виде оба бројчаника у свако поље. \n" +
                         "За дигитално бројило погледајте под „Како да очитам бројило са дисплејом“. На место више тарифе уписујете стање када се на екрану појави 1 или 1Т или 1.8.1 или 15.8.1, док на место ниже тарифе уписујете када се на екрану појави 2 или 2Т или 1.8.2 или 15.8.2. Качите две фотографије са стањима која сте уписали.\n" +
                         "Ако се на дисплеју екрана истовремено приказује и виша и ниша тарифа уписујете стање у одговарајућа поља и качите исту фотографију два пута. ");
                // Both optional sections are hidden here and in the next three listeners, clearing
                // anything an earlier question switched on.
                dodatakLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Fourth question: text only.
        pitanje4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Пријава два и више бројила");
                tekstPreview.setText("Можете пријавити стање за неограничен број бројила. Потребно је само на крају сваке пријаве изабрати дугме „пријави стање за друго бројило“ које се појави  након уноса стања првог бројила и потврде да је пријава евидентирана. Поновите исти поступак као за прво бројило – изаберете општину, унесете идентификациони број који тражи апликација (шифру мерног места или ЕД број). \n" +
                         "Можете и поново отворити апликацију или се вратити на почетни екрану. У том случају, након избора иконице „пријави стање бројила“ поново изаберите општину, унесите шифру мерног места (ЕД број ако сте у Београду) и затим податке о стању бројила са фотографијама. \n" +
                         "Развија се и опција са налозима корисника која ће омогућити меморисање података за више бројила.");
                dodatakLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Fifth question: short text only.
        pitanje5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Не учитава фотографију?");
                tekstPreview.setText("Неопходно је да имате стабилну интернет везу да би послали фотографије високе резолуције. Проверите да ли је формат слике JPG или PNG.");
                dodatakLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Sixth question: text only.
        pitanje6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Имам паметно бројило – да ли морам да пријавим стање?");
                tekstPreview.setText("Уколико имате паметно бројило (са антеном на ормару), очитавање ради искључиво Електродистрибуција Србије.");
                dodatakLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Seventh and eighth questions are the only ones that show the image card, each with its
        // own example picture.
        pitanje7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Не прихвата шифру мерног места?");
                tekstPreview.setText("Проверите горњи леви угао рачуна (види слику).");
                dodatakLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                // The drawable is set on every tap because the shared ImageView keeps the last
                // picture. Context.getDrawable(int) needs API level 21 or higher.
                questionImage.setImageDrawable(getDrawable(R.drawable.siframmprimer));
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Same layout as the seventh question, with a different title and example picture.
        pitanje8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Не прихвата ЕД број?");
                tekstPreview.setText("Проверите горњи леви угао рачуна (види слику).");
                dodatakLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                // Overwrites the seventh question's picture, so switching between the two always
                // shows the matching example.
                questionImage.setImageDrawable(getDrawable(R.drawable.edbrojprimer));
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // Ninth question: text only, both optional sections hidden.
        pitanje9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("Да ли је обавезно да унесем е-пошту или број телефона?");
                tekstPreview.setText("Не, ови подаци нису обавезни. Потребни за лакшу комуникацију.");
                dodatakLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });
        // setCancelable(false) blocks only user gestures. A call to cancel() from code still
        // closes the sheet, notifies any cancel listener and dismisses it, leaving it ready for
        // the next question.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });

        // Routing through the dispatcher runs any registered OnBackPressedCallback first.
        // Otherwise the default back handling finishes the activity, just as the system back
        // action would.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }
}
