package drarorix;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Activity whose table views are all sized and placed in pixels from myWidth and myHeight, not
 * from the layout XML.
 */
public class V_Mesa extends Activity {

    /**
     * Screen size in pixels. These must be set before adjust() runs. At zero, every size and
     * margin below becomes 0.
     */
    private int myWidth, myHeight;
    private ImageView avatar, barra, madero, mesa, ivaca0, ivaca1, iamarraco0, iamarraco1, ihabla, iequipo00,
            iequipo01, iequipo10, iequipo11, ijug1, ijug2, ijug3;
    private TextView  tespera, ttoca, taccion, tresultado, tjug, tpunt, tjug1, tjug2, tjug3, tpuntose0, tvacase0, tpuntose1
            , tvacase1, tinfohabla, ttiempohabla, tnombrehabla;
    private Button bdescartar, bmus, bcortar, bseguir, bsi, bno, bchat, baccion, bpasar, bordago, benvidar, bver
            , bcerrar, bajustes, bjug1, bjug2, bjug3;
    private ListView listaChat, listaRecuento, listaJugs;
    private RelativeLayout relaccion, reltermina, relequipo0, relequipo01, relequipo1, relequipo11, relhabla, relhabla1;
    private ProgressBar progreso;



    // Sizes and places every view of the table relative to the screen size
    private void adjust() {
        int altoBarra;
        // Loaded again on every call. createFromAsset throws if the font file is not in the
        // assets.
        Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        RelativeLayout.LayoutParams params;

        // avatar
        params = new RelativeLayout.LayoutParams(myWidth / 9, myHeight / 14);
        avatar.setLayoutParams(params);

        //  nombre
        params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        params.leftMargin = myWidth / 50;
        params.topMargin = myHeight / 80;
        tjug.setLayoutParams(params);
        // Pixel units ignore the user's font scale. With a 1080 px width this is 1080 * 5 / 100 =
        // 54 px.
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        tjug.setTypeface(type2);

        //  tpunt
        params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
        params.leftMargin = myWidth / 50;
        params.topMargin = myHeight / 80;
        tpunt.setLayoutParams(params);
        tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        tpunt.setTypeface(type2);

        // cerrar
        params = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = myHeight / 140;
        params.rightMargin = myWidth / 100;
        bcerrar.setLayoutParams(params);

        // ajustes
        params = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        // Puts ajustes one button-plus-gap to the left of bcerrar. With a 1080 px width: (90 + 10)
        // * 2 = 200, so it starts at 880 and ends at 970, and bcerrar spans 980 to 1070.
        params.leftMargin = myWidth -(myWidth / 12 +myWidth / 100)*2;
        params.topMargin = myHeight / 140;
        params.rightMargin = myWidth / 100;
        bajustes.setLayoutParams(params);

        //  barra
        altoBarra= myHeight / 14;
        params = new RelativeLayout.LayoutParams(myWidth, altoBarra);
        barra.setLayoutParams(params);

        //  mesa
        params = new RelativeLayout.LayoutParams(myWidth, myHeight - myHeight / 3 + myHeight / 30);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        mesa.setLayoutParams(params);

        //  madero
        params = new RelativeLayout.LayoutParams(myWidth, myHeight / 3);
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        madero.setLayoutParams(params);


        // a esperar
        params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // listaJugs is anchored below barra, so tespera moves whenever listaJugs' height or top
        // margin changes.
        params.addRule(RelativeLayout.BELOW, listaJugs.getId());
        params.topMargin=myHeight/40;
        tespera.setLayoutParams(params);
        tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tespera.setTypeface(type2);

        // toca
        params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight / 15;
        ttoca.setLayoutParams(params);
        ttoca.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        ttoca.setTypeface(type2);

        // accion
        params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight / 7;
        taccion.setLayoutParams(params);
        taccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        taccion.setTypeface(type2);

        // resultado
        params = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight / 30;
        tresultado.setLayoutParams(params);
        tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tresultado.setTypeface(type2);

        //  listaJugs
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4 + myHeight / 50);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myHeight/8;
        listaJugs.setLayoutParams(params);

        //  lista recuento
        params = new RelativeLayout.LayoutParams(myWidth / 2 + myWidth / 15, myHeight / 3 + myHeight / 20);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myHeight/8;
        listaRecuento.setLayoutParams(params);

        //  relequipo0
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        relequipo0.setLayoutParams(params);
        // INVISIBLE, not GONE, so the panel keeps its space. relequipo1 (RIGHT_OF) and listaChat
        // (BELOW) keep their positions while it is hidden.
        relequipo0.setVisibility(View.INVISIBLE);

        //  relequipo01
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        // No rules, so it sits at the top-left of its parent.
        relequipo01.setLayoutParams(params);

        //  iequipo00
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        params.topMargin = myHeight / 250;
        params.leftMargin = myWidth / 200;
        iequipo00.setLayoutParams(params);

        //  iequipo01
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        // Smaller top gap than iequipo00 because this icon is stacked directly below it.
        params.topMargin = myHeight / 350;
        params.leftMargin = myWidth / 200;
        params.addRule(RelativeLayout.BELOW, iequipo00.getId());
        iequipo01.setLayoutParams(params);

        //  tpuntose0
        params = new RelativeLayout.LayoutParams(tpuntose0.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 14;
        tpuntose0.setLayoutParams(params);
        tpuntose0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tpuntose0.setTypeface(type2);

        //  iamarraco0
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        // RIGHT_OF chains these rows: tpuntose0, iamarraco0, tvacase0, ivaca0. Moving or removing
        // one shifts everything after it.
        params.addRule(RelativeLayout.RIGHT_OF, tpuntose0.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        iamarraco0.setLayoutParams(params);

        //  tvacase0
        params = new RelativeLayout.LayoutParams(tvacase0.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 30;
        params.addRule(RelativeLayout.RIGHT_OF, iamarraco0.getId());
        tvacase0.setLayoutParams(params);
        tvacase0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tvacase0.setTypeface(type2);

        //  ivaca0
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        params.addRule(RelativeLayout.RIGHT_OF, tvacase0.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        ivaca0.setLayoutParams(params);

        //  relequipo1
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        params.addRule(RelativeLayout.RIGHT_OF, relequipo0.getId());
        relequipo1.setLayoutParams(params);
        // Same reason as relequipo0: it stays INVISIBLE so its space and anchor remain.
        relequipo1.setVisibility(View.INVISIBLE);

        //  relequipo11
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        relequipo11.setLayoutParams(params);

        //  iequipo10
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        params.topMargin = myHeight / 250;
        params.leftMargin = myWidth / 200;
        iequipo10.setLayoutParams(params);

        //  iequipo11
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        params.topMargin = myHeight / 350;
        params.leftMargin = myWidth / 200;
        params.addRule(RelativeLayout.BELOW, iequipo10.getId());
        iequipo11.setLayoutParams(params);

        //  tpuntose1
        params = new RelativeLayout.LayoutParams(tpuntose1.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 14;
        tpuntose1.setLayoutParams(params);
        tpuntose1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tpuntose1.setTypeface(type2);

        //  iamarraco1
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        params.addRule(RelativeLayout.RIGHT_OF, tpuntose1.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        iamarraco1.setLayoutParams(params);

        //  tvacase1
        params = new RelativeLayout.LayoutParams(tvacase1.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 30;
        params.addRule(RelativeLayout.RIGHT_OF, iamarraco1.getId());
        tvacase1.setLayoutParams(params);
        tvacase1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tvacase1.setTypeface(type2);

        //  ivaca1
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        params.addRule(RelativeLayout.RIGHT_OF, tvacase1.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        ivaca1.setLayoutParams(params);

        //  listaChat
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4 - myHeight / 15);
        // Anchored below relequipo0, which is why that panel must not be set to GONE.
        params.addRule(RelativeLayout.BELOW, relequipo0.getId());
        params.topMargin = myHeight / 350;
        params.rightMargin= myWidth / 150;
        listaChat.setLayoutParams(params);

        //  relhabla
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        relhabla.setLayoutParams(params);

        //  relhabla1
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        relhabla1.setLayoutParams(params);

        //  ihabla
        params = new RelativeLayout.LayoutParams(myWidth / 10, myWidth / 10);
        params.leftMargin=myWidth/60;
        params.topMargin=myHeight/80;
        ihabla.setLayoutParams(params);
        // Kept INVISIBLE so tinfohabla, ttiempohabla and tnombrehabla, anchored to it, hold their
        // places.
        ihabla.setVisibility(View.INVISIBLE);

        //  tinfohabla
        params = new RelativeLayout.LayoutParams(myWidth / 3, tinfohabla.getLayoutParams().height);
        params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        params.leftMargin=myWidth/60;
        tinfohabla.setLayoutParams(params);
        tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tinfohabla.setVisibility(View.INVISIBLE);
        tinfohabla.setTypeface(type2);

        //  ttiempohabla
        params = new RelativeLayout.LayoutParams(myWidth / 3, ttiempohabla.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, tinfohabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        params.leftMargin=myWidth/60;
        params.topMargin=myHeight/80;
        ttiempohabla.setLayoutParams(params);
        ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        ttiempohabla.setVisibility(View.INVISIBLE);
        ttiempohabla.setTypeface(type2);

        //  tnombre
        params = new RelativeLayout.LayoutParams(myWidth / 3, tnombrehabla.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, ihabla.getId());
        params.leftMargin=myWidth/60;
        tnombrehabla.setLayoutParams(params);
        tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tnombrehabla.setVisibility(View.INVISIBLE);
        tnombrehabla.setTypeface(type2);

        // bseguir
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        params.addRule(RelativeLayout.BELOW, relhabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.topMargin=myHeight / 250;
        bseguir.setLayoutParams(params);
        bseguir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bseguir.setPadding(0, 0, 0, myHeight / 60);
        bseguir.setTypeface(type2);

        // bchat
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        params.addRule(RelativeLayout.BELOW, relhabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.topMargin=myHeight / 250;
        bchat.setLayoutParams(params);
        bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bchat.setPadding(0, 0, 0, myHeight / 60);
        bchat.setTypeface(type2);

        // baccion
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        params.addRule(RelativeLayout.BELOW, relhabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.topMargin=myHeight / 250;
        baccion.setLayoutParams(params);
        baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        baccion.setPadding(0, 0, 0, myHeight / 60);
        baccion.setTypeface(type2);

        // bjug1
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/12;
        // Right-aligned by margin. With a 1080 px width: 1080 - 135 = 945, so the square ends
        // exactly at the right edge.
        params.leftMargin=myWidth-myWidth/8;
        bjug1.setLayoutParams(params);

        // ijug1
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/12;
        params.leftMargin=myWidth-myWidth/8;
        ijug1.setLayoutParams(params);

        // tjug1
        params = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        // Ends where bjug1 begins. With a 1080 px width: 1080 - (270 + 135) = 675, and 675 + 270 =
        // 945.
        params.leftMargin=myWidth-(myWidth/4+myWidth/8);
        params.topMargin=myHeight/12;
        tjug1.setLayoutParams(params);
        tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tjug1.setTypeface(type2);

        // bjug2
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        // No top margin, so this pair sits directly under barra, one eighth of the width in from
        // the left.
        params.leftMargin=myWidth/8;
        bjug2.setLayoutParams(params);

        // ijug2
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.leftMargin=myWidth/8;
        ijug2.setLayoutParams(params);

        // tjug2
        params = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
        tjug2.setLayoutParams(params);
        tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tjug2.setTypeface(type2);

        // bjug3
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        // Mixes a height share with a width share. With 1080 x 1920: 640 + 27 = 667 px below
        // barra.
        params.topMargin=myHeight/3+myWidth/40;
        bjug3.setLayoutParams(params);

        // ijug3
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/3+myWidth/40;
        ijug3.setLayoutParams(params);

        // tjug3
        params = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
        params.topMargin=myHeight/3+myWidth/40;
        tjug3.setLayoutParams(params);
        tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tjug3.setTypeface(type2);

        // progreso
        params = new RelativeLayout.LayoutParams(myWidth / 14, myWidth / 14);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.leftMargin=myWidth/40;
        params.topMargin=myWidth/40;
        progreso.setLayoutParams(params);
        // GONE takes no space, and no other view here is anchored to it.
        progreso.setVisibility(View.GONE);

        // reltermina
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4);
        // Chained below tespera, which is itself below listaJugs.
        params.addRule(RelativeLayout.BELOW, tespera.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin comes from the width, not the height.
        params.topMargin=myWidth/40;
        reltermina.setLayoutParams(params);
        reltermina.setVisibility(View.GONE);

        // bsi
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        bsi.setLayoutParams(params);
        bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bsi.setPadding(0, 0, 0, myHeight / 60);
        bsi.setTypeface(type2);

        // bno
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        params.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
        params.leftMargin=myWidth/25;
        bno.setLayoutParams(params);
        bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bno.setPadding(0, 0, 0, myHeight / 60);
        bno.setTypeface(type2);

        // relaccion
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4);
        params.addRule(RelativeLayout.BELOW, taccion.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin comes from the width, not the height.
        params.topMargin=myWidth/20;
        relaccion.setLayoutParams(params);
        relaccion.setVisibility(View.GONE);
        // The action buttons start hidden along with their panel.
        benvidar.setVisibility(View.GONE);
        bordago.setVisibility(View.GONE);
        bpasar.setVisibility(View.GONE);
        bver.setVisibility(View.GONE);

        // bdescartar
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        // bdescartar and bmus both have no vertical rule, so they start in the same row.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bdescartar.setLayoutParams(params);
        bdescartar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bdescartar.setVisibility(View.GONE);
        bdescartar.setPadding(0, 0, 0, myHeight / 60);
        bdescartar.setTypeface(type2);

        // bmus
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        bmus.setLayoutParams(params);
        bmus.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bmus.setVisibility(View.GONE);
        bmus.setPadding(0, 0, 0, myHeight / 60);
        bmus.setTypeface(type2);

        // bcortar
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        // bcortar follows bmus, so bmus must stay in the layout for this rule to apply.
        params.addRule(RelativeLayout.RIGHT_OF, bmus.getId());
        params.leftMargin=myWidth/25;
        bcortar.setLayoutParams(params);
        bcortar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bcortar.setVisibility(View.GONE);
        bcortar.setPadding(0, 0, 0, myHeight / 60);
        bcortar.setTypeface(type2);




        // Each bringToFront moves the view to the end of its parent's child list, so the last call
        // draws on top. barra goes first so the top-bar items are drawn above it. This only
        // reorders views that share the same parent.
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        tpunt.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();
        bajustes.bringToFront();


    }



}
