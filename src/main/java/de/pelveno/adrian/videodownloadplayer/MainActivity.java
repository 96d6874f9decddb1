package de.pelveno.adrian.videodownloadplayer;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Main screen: lists videos from the MediaStore, handles links passed in by Intent, queues
 * downloads through DownloadManager, and renames or moves videos. Loader ids 0 and 1 are the same
 * values as modus.
 */
public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    //Der RequestCode für den Namen des runtergeladenen Videos
    int REQUEST_CODE_DOWNLOAD = 0;
    //Der RequestCode für den Namen, umzubenennendes Video
    int REQUEST_CODE_RENAME = 1;

    //RequestCode für die Videoaufnahme
    static final int REQUEST_VIDEO_CAPTURE = 2;
    //Hilfsketten zum Speichern von Variablen bei der Destruktion des Fensters
    static final String STATE_BoolIntent = "boolIntent";
    /**
     * Stored by onSaveInstanceState and read back in onCreate, so the mode, loader flag and link
     * flag survive recreation of the activity.
     */
    static final String STATE_BoolVideo = "boolVideo";
    /**
     * The key name says "Loader", but it holds modus. Modus is also the loader id.
     */
    static final String STATE_DATA = "Loader";

    //File zum Hinzufügen eines heruntergeladenen Videos
    File newFile = null;
    //Hilfsbool um anzugeben, ob der Link aus dem Intent noch verarbeitet werden soll
    boolean linkIntent = true;

    //Modus zum Suchen von Videos
    int modus = 0;
    //Gibt an, ob der Loader für alle Videos bereits initialisiert wurde
    boolean all = false;

    //RequestCode für das Hinzufügen heruntergeladener Videos über den Player
    private int REQUEST_CODE_DOWNLOAD_Player = 10;
    //RequestCodes für das Bestehen der, für die App, nötigen Rechte, um bestimmte Aufgaben durchführen zu können
    static final int PERMISSIONS_REQUEST_READ_STORAGE = 200;
    /**
     * The request code decides the branch in onRequestPermissionsResult. Only
     * PERMISSIONS_REQUEST_WRITE_STORAGE_DIR creates the folder.
     */
    static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 220;
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE_DIR = 221;
    static final int PERMISSIONS_REQUEST_INTERNET = 222;
    //Richtung, in der die Videos nach dem Download angelegt werden sollen
    static String direction = Environment.getExternalStorageDirectory() + "/VideoPlayer";

    //Adapter für die Videos aus dem MediaStore
    CustomAdapter adapter;
    //String zum Speichern des ursprünglichen Namens eines Videos und des Entschiedenen vom User
    String input;

    //Die ideE,Toolbar und RecentVideos Objekte von denen Benötigt
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    NavigationView navigationView;
    RecentVideos lastVideos;
    //Datentyp zum Speichern des zu löschenden Videos
    File fileRE;
    //Speichert, das heruntergeladene Intent, um es später in den Player zu schicken
    Intent intent;
    //Variable, um das heruntergeladene Intent mit der URL in Datentyp umzuwandeln
    RecentVideo lastVideo;

    //Werbeanzeigen tracker
    InterstitialAd mInterstitialAd;

    /**
     * Order matters: the ad, the folder, the toolbar, the drawer and the list adapter are set up
     * before the incoming Intent is handled, because that handling may show the ad or a dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        //Prüfen, ob Internetrechte vorhanden sind und entsprechendes Vorgehen der Rechte erreichen
        checkPermission("internet");
        //Werbeanzeigen initialisieren
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Each closed ad loads the next one, so isLoaded() can be true again on the next click.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        //Überprüfen ob das Zielverzeichniss vorhanden ist und erstellen
        checkDirectory();

        //Toolbar initialisieren und hinzufügen
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setElevation exists from API 21 on, so older devices skip it.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
            toolbar.setElevation(25);

        //initialisieren und hinzufügen vom Drawer
        drawerLayout = findViewById(R.id.drawerlayout);

        //Initialisieren unseres ActionBarDrawerToggle Object
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,(R.string.open),(R.string.close));

        //Hinzufügen des Drawers
        drawerLayout.addDrawerListener(drawerToggle);
        //Um die Toggle events dem Fragen hinzufügen zu können
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Synchronisieren des Drawers
        drawerToggle.syncState();

        //initalisieren und hinzufügen von NavigationView mit entsprechender Funktionalität
        navigationView = findViewById(R.id.navigationView);
        // Drawer entries 1 and 2 switch modus and with it the loader that feeds the adapter.
        // Choosing the current mode again does nothing.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Direkte Anpassungen vom Inhalt der Main Activitiy, die
                //ausgelöst werden, sobald man einen Eintrag des Drawers
                //anklickt
                switch (menuItem.getItemId())
                {
                    case R.id.draw_Item1:
                        //Nur runtergeladene Videos
                        if(modus!=0) {
                            // Restarting loader 0 drops the "all videos" cursor. Then
                            // onLoadFinished hands the adapter only rows whose path matches the
                            // download folder.
                            getSupportLoaderManager().restartLoader(0,null,MainActivity.this);
                        }
                        modus = 0;
                        break;
                    case R.id.draw_Item2:
                        //Alle Videos
                        if(modus!=1) {
                            modus = 1;
                            // initLoader is used the first time loader 1 is needed. After that,
                            // restartLoader runs the query again. "all" records which case applies
                            // and survives recreation.
                            if(all)
                                getSupportLoaderManager().restartLoader(1,null,MainActivity.this);
                            else {
                                getSupportLoaderManager().initLoader(1, null, MainActivity.this);
                                all = true;
                            }
                        }
                        break;
                    case R.id.draw_video:
                        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
                        }
                        break;
                    case R.id.draw_close:
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(homeIntent);
                        break;
                    case R.id.draw_settings:
                        startActivity(new Intent(MainActivity.this,SettingsActivity.class));
                        break;
                    case R.id.draw_Item3:
                        showRecentVideos();
                        break;
                    case R.id.draw_tutorial:
                        showHowToUse();
                        break;
                }
                //Schliessen des Drawers
                drawerLayout.closeDrawers();
                //Markieren des gewählten Eintrags
                menuItem.setChecked(true);
                // The item is checked by hand above, so the listener returns false.
                return false;
            }
        });

        //Inialisieren vom HauptListeView und setzen des CustomAdapters und der
        //Eigenenklasse CustomDialog für Auswahl möglichkeittet unseres OnItemClickListeneres
        ListView listView = findViewById(R.id.listview);
        // The adapter starts with no cursor. Rows appear once a loader calls onLoadFinished.
        adapter = new CustomAdapter(this,null,0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //als Adapter übernehmen
                CustomAdapter videoAdapter = (CustomAdapter)parent.getAdapter();
                // Column 0 is _ID, because both loader projections list _ID first. The content URI
                // is EXTERNAL_CONTENT_URI plus that id.
                //Cursor aus dem Adapter holen
                Cursor c = videoAdapter.getCursor();
                //Verschieben vom Cursor auf den Punkt gleich zu dem Ort des Anklickens
                c.moveToPosition(position);
                //Die Id des Videos heraussuchen
                String _id = c.getString(0);
                //Eine Art Uri here, um Abspiel des Videos zu ermöglichen
                Uri sUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, _id);
                //Initialisieren unseres Dialoges
                DialogFragment dialogFragment = new CustomDialog();
                //Initialiseren des Bundles für die notwendigen Informationen, welche
                //zu Abspielen des Videos
                Bundle bundle = new Bundle();
                //Einfügen des Modus ins Bundle
                bundle.putInt("modus",modus);
                //Kennung des Dialogtyps
                bundle.putInt("num",1);
                //Einsetzen des Ursprungsstring zugewiesen an  _id
                bundle.putString("_id",_id);
                //Einsetzen des vorher generierten URI Strings in Abspiel- URI
                bundle.putString("sUri",sUri.toString());
                //setzen der Bundleargumente
                dialogFragment.setArguments(bundle);

                // The dialog is shown exactly once in either case. When an ad is loaded, the ad is
                // started first and the dialog is shown right after. "num" 1 marks a list item and
                // 0 an incoming link.
                boolean once = false;
                //Wenn Werbeanzeige geladen ist
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
                //Wenn keine Werbeanzeige geladen ist
                else{
                    dialogFragment.show(getSupportFragmentManager(),null);
                    once = true;
                }
                //Anzeigen des Dialogs
                if(!once)
                    dialogFragment.show(getSupportFragmentManager(),null);
            }
        });

        //Wenn Bundle vorhanden ist. Füge Informationen ein
        if(savedInstanceState!=null){
            // These restore what onSaveInstanceState stored. Without linkIntent, a rotation would
            // process the same Intent link a second time.
            modus = savedInstanceState.getInt(STATE_DATA);
            all = savedInstanceState.getBoolean(STATE_BoolVideo);
            linkIntent = savedInstanceState.getBoolean(STATE_BoolIntent);
        }

        //Liste von lastVideos via SharedPrefrences bekommen
        getList();

        //Intent mit dem ausgewählten Video holen
        intent = getIntent();
        //Wenn ein Intent vorhanden ist, dann
        if(intent!=null){
            // "downloadViaPlayer" and "downloadViaRecent" both send the Intent's data URI to
            // InputName under REQUEST_CODE_DOWNLOAD_Player. Any other Intent carrying data is
            // treated as a link: it is recorded in the recent list and then handled according to
            // the list preference (dialog, instant play or instant download).
            String urlIntent = intent.getStringExtra("downloadViaPlayer");
            //Wenn downloadViaPlayer vorhanden ist und eben jener
            //String hinterlegt ist
            if(urlIntent!=null&&urlIntent.equals("downloadViaPlayer")){
                //so erhalte die Uri von dem Intent
                Uri sUri = intent.getData();

                //Erzeuge einen neuen Intent und befülle ihn mit Strings
                Intent in = new Intent(this,InputName.class);
                //Wende das vorher definierte in an und speichere ihn lokal
                in.putExtra("uriString",sUri.toString());
                //Starte das erzeugte Intent für Ergebnis
                startActivityForResult(in,REQUEST_CODE_DOWNLOAD_Player);
            }
            //Wenn downloadViaRecent vorhanden ist und eben jener
            //String hinterlegt ist
            else if(intent.getStringExtra("downloadViaRecent")!=null&&intent.getStringExtra("downloadViaRecent")
                    .equals("downloadViaRecent")){
                //so erhalte die Uri von dem Intent
                Uri sUri = intent.getData();

                //Erzeuge einen neuen Intent und befülle ihn mit Strings
                Intent in = new Intent(this,InputName.class);
                //Wende das vorher definierte in an und speichere ihn lokal
                in.putExtra("uriString",sUri.toString());
                //Starte das erzeugte Intent für Ergebnis
                startActivityForResult(in,REQUEST_CODE_DOWNLOAD_Player);
            }
            else {
                //sonst hole dir das Intent URI
                Uri sUri = intent.getData();

                //Erstelle einen gewünschtes SimpleDateFormat um es dann an
                //einer String- Variable zu hinterlegen
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "EEE, d MMMMM ''yy, HH:mm");
                //Erzeuge die neue mit Datum befüllte Variable
                String dateString = dateFormat.format(new Date());

                //Wenn die Uri existiert und
                //der Link noch nicht verarbeitet wurde
                if(sUri!=null&&linkIntent){

                    //Einfügen von genanntem String und dateString um es später
                    //anzuzeigen
                    newListEntry(sUri.toString(),dateString);
                    //Link als verarbeitet markieren, bevor Dialog, Abspielen oder Download
                    //beginnen, damit eine Neuerstellung ihn nicht erneut verarbeitet
                    linkIntent = false;

                    //Allgemeiner Zugriff auf den der Preferenz
                    SharedPreferences settings = PreferenceManager
                            .getDefaultSharedPreferences(this);
                    //Hole dir aus der Preferenz einen lokalen String
                    String pref  = settings.getString(
                            getString(R.string.list_pref_key),
                            getString(R.string.option_default));
                    //wenn der gewählte und der Standartentschluss
                    //sich entsprechen
                    if(pref.equals(getString(R.string.option_default))){
                        //Statte dieses Objekt mit einem Dialogfragment aus
                        //und bazu dem notwendigen Bundle
                        DialogFragment dialogFragment = new CustomDialog();
                        Bundle bundle = new Bundle();
                        //num als 0 gespeichert
                        bundle.putInt("num",0);
                        //Gespeichert, nur um weiterreichen zu können
                        bundle.putString("sUri",sUri.toString());
                        //anhängen und normals abspiel-Prinzip
                        dialogFragment.setArguments(bundle);
                        //Werbung anzeigen, falls geladen
                        boolean once = false;
                        if(mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();
                        }
                        else{
                            dialogFragment.show(getSupportFragmentManager(),null);
                            once = true;
                        }
                        if(!once)
                            dialogFragment.show(getSupportFragmentManager(),null);
                    }
                    //wenn der gewählte, spontan zum Abspielen entschlossen wurde
                    else if(pref.equals(getString(R.string.option_instant_play))) {
                        //Ankunft des Abspielprozesses
                        Intent start = new Intent(this, FullscreenActivity.class);
                        // "isOnline" tells FullscreenActivity that the data URI is a remote link
                        // and not a MediaStore entry.
                        start.setDataAndType(sUri, "video/*");
                        start.putExtra("isOnline", true);

                        //Anzeigen der Werbung Regelungen
                        boolean once = false;
                        // As with the dialog, the player is started once. When an ad is loaded, it
                        // is started right after the ad is shown.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            //Abspielen der Uri des Videos
                            startActivity(start);
                            once = true;
                        }
                        if (!once) {
                            //Abspielen der Uri des Videos
                            startActivity(start);
                        }
                    }
                    //wenn der gewählte, spontan zum runterladen entschlossen wurde
                    else if(pref.equals(getString(R.string.option_instant_download))){
                        //Erzeugen des Intents und mit String belegen
                        Intent in = new Intent(this,InputName.class);
                        in.putExtra("uriString",sUri.toString());

                        boolean once = false;
                        if(mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();
                        }
                        else {
                            //Übergabe des Intents an die Activity für den Namen
                            //und stellen des  Ergebnis
                            startActivityForResult(in, REQUEST_CODE_DOWNLOAD);
                            once = true;
                        }
                        if(!once)
                            startActivityForResult(in, REQUEST_CODE_DOWNLOAD);
                    }
                }
            }
        }

        //Anfordern der Rechte, wenn diese nicht vorhanden sind
        checkPermission("read");

        // getPreferences(MODE_PRIVATE) is this activity's private preference file, kept apart from
        // the "save" file. showHowToUse sets the flag, so the tutorial opens by itself only until it
        // has been seen once.
        SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
        if(mPrefs.getBoolean("tutorial",false)==false)
            showHowToUse();
    }

    /**
     * The whole recent list is passed as one Gson JSON string under "lastVideosGsonString". The
     * receiving activity has to parse it into RecentVideos.
     */
    private void showRecentVideos(){
        Intent showRecent = new Intent(this,RecentVideosActivity.class);

        Gson gson = new Gson();
        String json = gson.toJson(lastVideos);
        showRecent.putExtra("lastVideosGsonString",json);

        startActivity(showRecent);
    }

    private void showHowToUse(){
        //Tutorial als gesehen markieren und anzeigen
        SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
        // The flag is written with commit() before the tutorial starts, so a quick return to
        // onCreate already reads true.
        if(mPrefs.getBoolean("tutorial",false)==false) {
            SharedPreferences.Editor prefsEditor = mPrefs.edit();

            prefsEditor.putBoolean("tutorial", true);
            prefsEditor.commit();
        }

        Intent showTutorialActivity = new Intent(this,TutorialActivity.class);
        startActivity(showTutorialActivity);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    //<editor-fold desc="Recent Videos">
    private void newListEntry(String lastVideoName, String lastVideoDate){
        // lastVideo always follows the newest entry, so the "last video" menu item plays the link
        // added most recently.
        lastVideo =  new RecentVideo(lastVideoName,lastVideoDate);
        lastVideos.add(lastVideoName,lastVideoDate);

        // The full list is written again on every add, as JSON under "lastVideos" in the "save"
        // file. commit() writes it synchronously, before onResume reads it back.
        Gson gson = new Gson();
        String json = gson.toJson(lastVideos);
        SharedPreferences mPrefs = getSharedPreferences("save",MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("lastVideos",json);
        prefsEditor.commit();
    }

    private void getList(){
        //Empfang des zuletzt hinzugefügten Videos
        Gson gson = new Gson();
        // A null value means nothing was ever saved. In that case an empty list is created and
        // lastVideo stays null, so the menu shows the "no last video" toast.
        String json = getSharedPreferences("save",MODE_PRIVATE).getString("lastVideos",null);
        //Wenn json nicht vorhanden, weil bisher noch nichts eigetragen wurde
        if(json==null) {
            lastVideos = new RecentVideos();
            lastVideo =  null;
        }
        //Erzeugen der Liste mit Hilfe des Strings
        else{
            lastVideos = gson.fromJson(json,RecentVideos.class);
            // The last element is treated as the newest entry, matching the order in which
            // newListEntry appends.
            lastVideo = lastVideos.get(lastVideos.size()-1);
        }
    }
    //</editor-fold>

    //Wenn die Activity wieder aufgerufen wird
    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded and the current loader restarted, so returning from other
        // activities shows renamed, downloaded or recorded videos.
        getList();
        getSupportLoaderManager().restartLoader(modus,null,this);
    }

    //<editor-fold desc="Menu">
    //Erzeugen der Menüstruktur
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    //</editor-fold>

    //Wenn ein Menügegenstand angeklickt wurde
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //id des Menügegenstands
        int id = item.getItemId();
        boolean flag = true;
        //Wenn die Id von settings ist
        if (id == R.id.action_settings) {
            startActivity(new Intent(this,SettingsActivity.class));
        }
        else if(id==R.id.action_lastVideo){
            if (lastVideo != null) {
                //Ankunft des Abspielprozesses
                Uri sUri = Uri.parse(lastVideo.getUrl());
                Intent start = new Intent(this, FullscreenActivity.class);
                start.setDataAndType(sUri, "video/*");
                start.putExtra("isOnline", true);
                startActivity(start);
            }
            else {
                //Toast erzeugen
                Toast toast = Toast.makeText(this,getString(R.string.no_last_video),Toast.LENGTH_SHORT);
                //Toast anzeigen lassen
                toast.show();
            }
        }
        else flag = drawerToggle.onOptionsItemSelected(item)?flag:super.onOptionsItemSelected(item);
        // If the drawer toggle handled the item, the result is true. Otherwise it is whatever the
        // superclass returns.
        return flag;
    }

    //Synchronisieren der Toolbarzustände
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        drawerToggle.syncState();
    }

    //Wenn Änderungen die Konfigurationen betreffen
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    //speichern des Modus, des Loaderzustands und
    //ob der Link aus dem Intent noch verarbeitet werden soll
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt(STATE_DATA,modus);
        savedInstanceState.putBoolean(STATE_BoolVideo,all);
        savedInstanceState.putBoolean(STATE_BoolIntent,linkIntent);
    }

    //Fordert die Rechte an, nach deren Erteilung der Ordner angelegt wird
    private void checkDirectory(){
        checkPermission("writeDir");
    }

    //Überprüft, ob ein bestimmtern Recht vorhanden ist
    //und gibt, wenn nicht die Möglichkeit es anzuforden.
    //Ohne break werden auch die Rechte der folgenden Fälle angefragt
    private void checkPermission(String permission){
        // The cases fall through on purpose. For example, "read" checks read storage, then write
        // storage under two request codes, then internet. "internet" checks only internet. Each
        // missing permission gets its own request.
        switch(permission){
            case "read":
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_READ_STORAGE);
                }
            // The folder is created only in the result branch for the directory request code.
            case "writeDir":
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_WRITE_STORAGE_DIR);
                }
            case "write":
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
            case "internet":
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.INTERNET)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.INTERNET},
                            PERMISSIONS_REQUEST_INTERNET);
                }
                // The only break sits after the last case. Any new case added above it also falls
                // into the following checks.
                break;
        }
    }

    //Wenn einem ein mögliches Recht angefragt wurde, damit man es anwenden kann
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Loader 0 is first created here, once read access is granted. onResume
                    // restarts the loader for the current modus.
                    getSupportLoaderManager().initLoader(0,null,this);
                }
                break;

            case PERMISSIONS_REQUEST_WRITE_STORAGE_DIR:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Recht wurde erlaubt, Ordner anlegen falls nicht vorhanden
                    File file = new File(direction);
                    // mkdir creates only the last path segment. The parent is the external storage
                    // root.
                    if (!file.exists() || !file.isDirectory()) {
                        file.mkdir();
                    }
                } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //Ohne Zustimmung werden die Rechte erneut angefragt, außer nach "Nicht mehr fragen"
                    checkPermission("read");
                }
                break;

            case PERMISSIONS_REQUEST_INTERNET:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;

            case PERMISSIONS_REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    //<editor-fold desc="ActivityForResult">
    //Implementierung dessen, wie mit herohlten Ergebnissen verfahren werden soll
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_DOWNLOAD) {
            checkPermission("internet");
            checkPermission("write");

            //Wenn das Resultat OK angezeigt wurde, öffne das entsprechende Intent
            //und bahne den Download an
            if (resultCode == RESULT_OK) {
                // "uriString" is the link sent to InputName, and "result" is the name the user
                // typed. ".mp4" is always appended to that name.
                Uri sUri = Uri.parse(data.getStringExtra("uriString"));
                input = data.getStringExtra("result") +".mp4";

                //Wenn input nicht null ist
                if(input!=null) {
                    newFile = new File(Environment.getExternalStorageDirectory() + "/VideoPlayer",input);
                    String url = sUri.toString();


                    if (isDownloadManagerAvailable(this)) {
                        Uri Download_Uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                        //Set a description of this download, to be displayed in notifications (if enabled)
                        request.setDescription(getString(R.string.downloadProgress));
                        //Set the title of this download, to be displayed in notifications (if enabled).
                        request.setTitle(getString(R.string.videoDownload));
                        //Medienscanner und Benachrichtigung aktivieren
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        // The file is saved under the public Download folder, for example
                        // Download/VideoDownloader/clip.mp4 for the name "clip". Loader 0's filter
                        // "%VideoDownloader%" matches that path.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + "VideoDownloader" + File.separator + input);
                        //Anfang des eigentlichen Download
                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // enqueue only queues the download. The file does not exist yet when the
                        // scan broadcast and the loader restart below run.
                        manager.enqueue(request);

                    }

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

                    getSupportLoaderManager().restartLoader(0, null, this);
                }
            }
        }

        // This path is the same as REQUEST_CODE_DOWNLOAD, but afterwards it returns the original
        // Intent to the caller and closes this activity.
        if(requestCode==REQUEST_CODE_DOWNLOAD_Player) {
            checkPermission("internet");
            checkPermission("write");

            //Wenn das Resultat OK angezeigt wurde, öffne das entsprechende Intent
            //und bahne den Download an
            if (resultCode == RESULT_OK) {
                Uri sUri = Uri.parse(data.getStringExtra("uriString"));
                input = data.getStringExtra("result") +".mp4";

                //Wenn input nicht null ist
                if(input!=null) {
                    newFile = new File(Environment.getExternalStorageDirectory() + "/VideoPlayer",input);
                    String url = sUri.toString();


                    if (isDownloadManagerAvailable(this)) {
                        Uri Download_Uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                        //Set a description of this download, to be displayed in notifications (if enabled)
                        request.setDescription(getString(R.string.downloadProgress));
                        //Set the title of this download, to be displayed in notifications (if enabled).
                        request.setTitle(getString(R.string.videoDownload));
                        //Medienscanner und Benachrichtigung aktivieren
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + "VideoDownloader" + File.separator + input);
                        //Anfang des eigentlichen Download
                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        manager.enqueue(request);
                    }

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

                    getSupportLoaderManager().restartLoader(0, null, this);

                    //Zurückgeben des ursprünglichen Intents an den Aufrufer
                    setResult(RESULT_OK,intent);
                    // finish() follows setResult, so the caller receives RESULT_OK together with
                    // the Intent that started this activity.
                    finish();

                }
            }
        }

        //Wenn RequestRename von der Dialogklasse aktiviert wurde
        if(requestCode==REQUEST_CODE_RENAME){
            //Überprüfe ob die notwendigen Recht vorhanden sind
            checkPermission("write");
            //Wenn ein Resultat vorhanden ist
            if (resultCode == RESULT_OK) {
                //Verarbeite die Uri als Rohtyp und konvertiere sie um
                Uri sUri = Uri.parse(data.getStringExtra("uriString"));

                //Beschreibe die Informationen die notwendig sind, um das Cursorobjekt
                //entsprechend anpassen zu können
                String[] proj = {MediaStore.Video.Media.DATA};
                // The DATA column holds the file's absolute path, which is needed both for
                // renameTo and for the delete by "_data".
                Cursor cursor = getContentResolver().query(sUri, proj, null, null, null);
                //Auf den ersten Eintrag setzen
                cursor.moveToFirst();
                //Pfad der Datei auslesen
                int column_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String filePath = cursor.getString(column_data);
                cursor.close();

                fileRE = new File(filePath);

                //input equals der Eingabe durch den Nutzer
                input = data.getStringExtra("result") + ".mp4";

                //Wenn die Eingabe durch den Benutzer nicht null ist
                if(input!=null) {
                    //Neue Datei im selben Ordner mit dem eingegebenen Namen
                    File fileTO = new File(filePath.substring(0, filePath.lastIndexOf('/') + 1), input);

                    // the file to be renamed
                    // MEDIA GETS DELETED HERE
                    //If the rename process was successfull
                    //then add entry with new file
                    if (fileRE.renameTo(fileTO)) {
                        // The old MediaStore row is removed by its former path before the new file
                        // is scanned, so the list does not keep an entry for a path that no longer
                        // exists.
                        removeMedia(fileRE);
                        addMedia(fileTO);
                    }
                }
            }
        }

        //Ergebnis der Videoaufnahme
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            Uri videoUri = data.getData();

            //Beschreibe die Informationen die notwendig sind, um das Cursorobjekt
            //entsprechend anpassen zu können
            String[] proj = { MediaStore.Video.Media.DATA };
            Cursor cursor = getContentResolver().query(videoUri, proj, null, null, null);

            //Auf den ersten Eintrag setzen
            cursor.moveToFirst();
            //Pfad der Datei auslesen
            int column_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String filePath = cursor.getString(column_data);
            cursor.close();

            //Hole dir einen Standtardzugriff auf die Shared Preferenz
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(this);
            //erzeuge determinisitischen String für Verweis
            String key = getString(R.string.preference_folder_key);
            //Erhallte true oder false als Boolean, abhängig wie die Voreinstellung der Nutzer wählte
            Boolean keepInPlace = settings.getBoolean(key,false);

            // If the folder preference is off (false by default), the recording is moved into the
            // VideoPlayer folder.
            if(!keepInPlace) {
                //Rename file
                fileRE = new File(filePath);

                // substring keeps the leading slash. For example, "/DCIM/Camera/VID_1.mp4" gives
                // "/VID_1.mp4", and File(parent, child) still resolves it under the parent folder.
                File fileTO = new File(Environment.getExternalStorageDirectory() + "/VideoPlayer", filePath.substring(filePath.lastIndexOf('/')));
                // the file to be renamed
                // MEDIA GETS DELETED HERE
                //If the rename process was successfull
                //then add entry with new file
                if (fileRE.renameTo(fileTO)) {
                    removeMedia(fileRE);
                    addMedia(fileTO);
                }
            }
        }
    }
    //</editor-fold>

    public void addMedia(File fileTO){
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(fileTO));
        sendBroadcast(intent);
    }

    //Entfernt den Eintrag der Datei aus dem MediaStore
    private void removeMedia(File fileRE){
        // Deletes every video row whose "_data" equals this absolute path.
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fileRE.getAbsolutePath() });
    }

    //Überprüft ob das Herunterladen als solches möglich ist
    public static boolean isDownloadManagerAvailable(Context context) {
        // DownloadManager is available from API 9 (GINGERBREAD) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    //<editor-fold desc="ListLoadMethods">
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;

        // Both queries use the same projection and put the newest modification first. Id 0 adds a
        // path filter, and id 1 shows every external video. Any other id returns null.
        switch(id){
            //Nur Videos anzeigen, welche zuvor heruntergeladen wurden
            case 0:
                String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATA
                };

                Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // Order Methode und absteigend
                String orderBy = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                String selection ="_data like ? ";
                // The % wildcards match "VideoDownloader" anywhere in the path, so any folder or
                // file name containing it is listed too.
                String[] selectionArgs={"%VideoDownloader%"};
                loader = new CursorLoader(this, table,
                        projection,
                        selection,
                        selectionArgs,
                        orderBy);
                break;
            //alle Videos anzeigen
            case 1:
                String[] projection_all = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATA
                };
                Uri table_all = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String orderBy_all = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                loader = new CursorLoader(this, table_all,
                        projection_all,
                        null,
                        null,
                        orderBy_all);
                break;
        }
        return loader;
    }

    //Neuer Cursor für den Adapter
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor closes the previous cursor, which the adapter owned.
        adapter.changeCursor(data);
    }

    //Cursor des Adapters zurücksetzen
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the cursor here stops the adapter from using a cursor the loader is about to
        // close.
        adapter.changeCursor(null);
    }
    //</editor-fold>
}
