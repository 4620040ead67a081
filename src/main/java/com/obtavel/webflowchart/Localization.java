/*
 * Holds fixed German and English message tables and returns the entry at a numeric index in
 * whichever language is currently selected. All state is static and shared by every caller.
 * setLanguage matches a code from languageCodes without regard to case and stores its position in
 * languageIndex, and each later getMessage call reads that index to pick a table. A code's
 * position in languageCodes must equal the switch case in getMessage that selects its table, so
 * the order of the codes and the order of the cases must agree. Until setLanguage succeeds,
 * languageIndex stays 0 and the German table is used.
 */
package com.obtavel.webflowchart;

/**
 * Deklariert die Lokalisierungs-Sprachversionen
 */
public final class Localization {
  /**
   * Version string exposed as a public constant; it plays no part in message lookup or language
   * selection.
   */
  public static final String version = "0.3";
   
  /**
   * Checked exception with no message and no fields; setLanguage throws it when no code matches,
   * so every caller must catch it or declare it.
   */
  public static final class UnsupportedLanguageException extends Exception {};
  
  //Enthält den Index des zu verwendenden Sprachdatensatzes
  private static int languageIndex       = 0;
  
  //Enthält die gültigen Sprach-Codes
  private static final String[] languageCodes = new String[] { "DE", "EN" };
  
  /**
   * German table, selected by languageIndex 0. Its 66 entries (0 to 65) must stay in the same
   * order as englishMessages, because getMessage uses one index for either table. Entry 64 joins
   * three lines with CRLF separators into a single multi-line message.
   */
  private static final String[] germanMessages = new String[] {
    "Ausgewähltes Objekt löschen?",          //0  
    "Ja",                                    //1
    "Nein",                                  //2
    "Objekt Verknüpfungen",                  //3
    "Bearbeiten",                            //4
    "Hinzufügen",                            //5
    "Platzierungsmodus",                     //6
    "Verknüpfungsmodus",                     //7
    "Kolorierungsmodus",                     //8
    "Textmodus",                             //9
    "Verknüpfungen",                         //10
    "Ok",                                    //11
    "Übernehmen",                            //12
    "Abbrechen",                             //13
    "Löschen",                               //14
    "Objekt Texteingabe",                    //15
    "Inhalt bearbeiten...",                  //16
    "Dokumenteneigenschaften",               //17
    "Eigenschaften",                         //18
    "Breite",                                //19
    "Höhe",                                  //20
    "Eingabe",                               //21
    "Dokumentengröße illegal!",              //22
    "Dokumentengröße dynamisch anpassen",    //23
    "illegal",                               //24
    "Dokumentengröße kleiner als Objekte",   //25
    "Ausgewählte Verknüpfungen löschen?",    //26
    "Größenmodus",                           //27
    "Objekt am Raster ausrichten",           //28
    "Alle Objekte am Raster ausrichten",     //29
    "Dokument speichern",                    //30
    "Dokumententitel",                       //31
    "Unbenannt",                             //32
    "Speichern",                             //33
    "System Fehler",                         //34
    "Server hat nicht geantwortet",          //35
    "Datei beschädigt",                      //36
    "Datei Version nicht wird nicht unterstützt", //37
    "Datei",                                 //38
    "Exportieren",                           //39
    "Schließen",                             //40
    "Speichern unter",                       //41
    "PNG Bild",                              //42
    "Hilfe",                                 //43
    "Über",                                  //44
    "Einstellungen",                         //45
    "Sprache",                               //46
    "PNG wird generiert",                    //47
    "Dieser Vorgang kann einige Zeit in Anspruch nehmen", //48
    "DEMO VERSION",                          //49
    "Drucken",                               //50
    "Objekte am Raster ausrichten",          //51
    "Objekt in den Vordergrund verschieben", //52
    "Objekt in den Hintergrund verschieben", //53
    "Raster ein/ausblenden",                 //54
    "Rasterdichte verringern",               //55
    "Rasterdichte erhöhen",                  //56
    "EPF Datei",                             //57
    "PNG Konvertierungsfehler aufgetreten",  //58
    "WebFlowChart wirklich schließen?",      //59
    "WebFlowChart",                          //60
    "Am Raster ausrichten",                  //61
    "Selektierte Objekte",                   //62
    "Alle Objekte",                          //63
    "Verbindung zum Server fehlgeschlagen!\r\n" +
    "Überprüfen Sie Ihre Netzwerkverbindung,\r\n" +
    "oder wenden Sie sich an Ihren Administrator.", //64
    "Entwicklung"                            //65
  };
  
  /**
   * English table, selected by languageIndex 1. A new message must be appended at the same index
   * here and in the German table. Otherwise a given index yields unrelated text depending on the
   * language, or the placeholder from the shorter table.
   */
  private static final String[] englishMessages = new String[] {
    "Delete selected flowchart?",            //0  
    "Yes",                                   //1
    "No",                                    //2
    "Object links",                          //3
    "Edit",                                  //4
    "Add",                                   //5
    "Positionmode",                          //6
    "Linkmode",                              //7
    "Colorationmode",                        //8
    "Textmode",                              //9
    "Links",                                 //10
    "Ok",                                    //11
    "Apply",                                 //12
    "Cancel",                                //13
    "Delete",                                //14
    "Object text input",                     //15
    "Edit content...",                       //16   
    "Documentproperties",                    //17
    "Properties",                            //18
    "Width",                                 //19
    "Height",                                //20
    "Input",                                 //21
    "Documentsize illegal!",                 //22
    "Adjust documentsize dynamical",         //23
    "illegal",                               //24
    "Documentsize smaller than objects",     //25
    "Delete selected links?",                //26
    "Sizemode",                              //27
    "Adjust object to grid",                 //28
    "Adjust all objects to grid",            //29
    "Save document",                         //30
    "Documenttitle",                         //31
    "Untitled",                              //32
    "Save",                                  //33
    "System Error",                          //34
    "Server does not respond",               //35
    "File corrupt",                          //36
    "File version is not supported",         //37
    "File",                                  //38
    "Export",                                //39
    "Close",                                 //40
    "Save as...",                            //41
    "PNG Image",                             //42
    "Help",                                  //43
    "About",                                 //44
    "Settings",                              //45
    "Language",                              //46
    "PNG is generated",                      //47
    "This operation kann take some time",    //48
    "DEMO VERSION",                          //49
    "Print",                                 //50
    "Adjust flowcharts to grid",             //51
    "Move object to foreground",             //52
    "Move object to background",             //53
    "Show/hide grid",                        //54
    "Decrease grid density",                 //55
    "Increase grid density",                 //56
    "EPF File",                              //57
    "PNG conversionerror occurred",          //58
    "Really close WebFlowChart?",            //59 
    "WebFlowChart",                          //60
    "Adjust to grid",                        //61
    "Selected objects",                      //62
    "All Objects",                           //63
    "Connection to server was aborted!\r\n" +
    "Check your networkconnection,\r\n" +
    "or contact your administrator.",        //64
    "Entwicklung"                            //65
  };
  
  private static final String[] alternateMessages = new String[] {
    "?? ????????????? ?????? ??????? ????????? ???????",     //0  
    "??",                                    //1
    "???",                                   //2
    "?????????? ???????",                    //3
    "??????",                                //4
    "???????",                               //5
    "????????",                              //6
    "??????????",                            //7
    "?????",                                 //8
    "?????",                                 //9
    "??????????",                            //10
    "??",                                    //11
    "?????????",                             //12
    "????????",                              //13
    "???????",                               //14
    "???? ??????",                           //15
    "?????? ??????????...",                  //16   
    "???????? ?????????",                    //17
    "????????",                              //18
    "??????",                                //19
    "??????",                                //20
    "????",                                  //21
    "???????????? ??????!",                  //22
    "?????????? ????-?????? ?????????",      //23
    "????????????",                          //24
    "?????? ????????? ?????? ??????? ???????",  //25
    "?? ????????????? ?????? ??????? ????????? ???????????",  //26
    "??????",                                //27
    "????????? ?????? ?? ????????",          //28
    "????????? ??? ??????? ?? ????????",     //29
    "????????? ????????",                    //30
    "????????? ?????????",                   //31
    "??????????",                            //32
    "?????????",                             //33
    "????????? ??????",                      //34
    "?????? ?? ????????",                    //35
    "???? ?????????",                        //36
    "??? ?????? ????? ?? ??????????????",    //37
    "????",                                  //38
    "??????????????",                        //39
    "???????",                               //40
    "????????? ???",                         //41
    "??????? PNG",                           //42
    "??????",                                //43
    "?",                                     //44
    "?????????",                             //45
    "????",                                  //46
    "????????? PNG",                         //47
    "???? ??????? ????? ????????? ????? ???????", //48
    "???????????????? ??????",               //49
    "??????",                                //50
    "????????? ??????? ?? ????????",         //51
    "?? ???????? ????",                      //52
    "?? ?????? ????",                        //53
    "????????/?????? ????????",              //54
    "????????? ????????",                    //55
    "????????? ????????",                    //56
    "???? EPF",                              //57
    "?????? ??????????????? PNG",            //58
    "?? ????????????? ?????? ??????? WebFlowChart?", //59
    "WebFlowChart",                          //60 
    "??????????? ?? ????????",               //61
    "????????? ???????",                     //62
    "??? ???????",                           //63
    "???? ??? ??????? ?????????? ? ????????\r\n" +
    "????????? ??????? ??????????,\r\n" +
    "??? ?????????? ? ?????????????? ????? ????.", //64
    "Entwicklung"                            //65
  };
 


  
  /**
   * Indiziert die Ausgabe-Nachricht
   * @param i Nachrichten-Index
   * @return Nachricht in der gewählten Sprache
   */
  public static final String getMessage(int i) {
    // Default result when the index is past the end of the selected table or languageIndex matches
    // no case below; e.g. getMessage(66) gives this placeholder in both languages.
    String s = "[langmodule error]";
    
    // Case numbers follow the order of languageCodes: "DE" sits at position 0 and picks the German
    // table, and "EN" at position 1 picks the English one.
    switch(languageIndex) {
      // Only the upper bound is tested, so callers must pass a non-negative index; a negative one
      // raises ArrayIndexOutOfBoundsException. Example: with German active, getMessage(11) returns
      // Ok and getMessage(1) returns Ja.
      case 0 : if (i < germanMessages.length)     s = germanMessages[i];
               break;
               
      // Same bound check against the English table; with English active, getMessage(13) returns
      // Cancel.
      case 1 : if (i < englishMessages.length)    s = englishMessages[i];
               break;
    }
    // Never returns null: the result is either a table entry or the placeholder.
    return s;
  }
    
  /**
   * Gibt eine Auflistung der gültigen Sprachcodes zurück
   * @return Sprach-Codes
   */
  public static final String[] getLanguageCodes() { return languageCodes; }
    
  /**
   * Aktueller Sprach-Index
   * @return Sprach-Index
   */
  public static final int getLanguageIndex() { return languageIndex; }
 
  /**
   * Setzt die Sprache über einen gültigen Sprachcode
   * @param l Sprachcode
   * @throws UnsupportedLanguageException Sprache nicht gültig
   */
  public static final void setLanguage(String l) throws UnsupportedLanguageException {
    // Linear scan over the codes that lower-cases both sides, so "en", "En" and "EN" all match.
    // Lower-casing uses the JVM's default locale. A null argument fails on l.toLowerCase() with a
    // NullPointerException.
    for(int i=0; i < languageCodes.length; i++)
      if (languageCodes[i].toLowerCase().equals(l.toLowerCase())) {
        // The matched position becomes the table selector that getMessage reads, e.g. "en" stores
        // 1.
        languageIndex=i;
        // Returns at the first match; the codes are distinct, so at most one can match.
        return;
      }
    // Reached only when no code matched. languageIndex keeps its previous value, so the language
    // that was active before stays active.
    throw new UnsupportedLanguageException();
  }
 
}
