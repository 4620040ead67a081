package com.obtavel.webflowchart.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stellt die M&ouml;glichkeit bereit, einen MultiPart-Request an einen Server
 * abzusenden.
 */
public final class MultipartUploader {
  /** Posting URL des Hosts */
  private URL url = null;
  
  /** String Bezeichnung des Nachrichtenteiles -> Inhalt des Nachrichtenteiles */
  private final Hashtable parts = new Hashtable();
  
  /** String Bezeichnung des Nachrichtenteiles -> Content-Type des Nachrichtenteiles */
  private final Hashtable contentTypes = new Hashtable();
  
  /** String Bezeichnung des Nachrichtenteiles -> String des Dateinamen des Nachrichtenteiles */
  private final Hashtable fileNames = new Hashtable();
  
  /** Stream zur Aufnahme der Antwort des Servers */
  private final ByteArrayOutputStream response = new ByteArrayOutputStream();

  /**
   * Initialisiert die Ziel-URI des Hosts
   * @param url Ziel-URI
   */
  public MultipartUploader(URL url) {
    this.url = url;
  } // MultipartUploader

  /**
   * Setzt die MultipartUpload-Klasse zur&uuml;ck, indem sich die Liste aller versandbereiten 
   * Daten und die Serverantwort entleeren
   */
  public final void reset() {
    // Clears the response too. Without reset, each send appends its reply to the earlier ones, and
    // a send with no parts leaves the old response as it is.
    response.reset();
    parts.clear();
    contentTypes.clear();
    fileNames.clear();
  } // reset
  
  /**
   * Sendet den Nachrichten-Stream und nimmt die Antwort des Servers auf
   */
  public final void send() throws IOException {
    // Nothing to send?
    if(parts.isEmpty()) return;
    
    DataOutputStream dos = null;
    URLConnection connection = null;
    Object value = null;
    InputStream is = null;
    String fail = null;
    
    try {
      // Verbindung zur URI des Hosts öffnen
      connection = url.openConnection();
      
      // Multipart
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      connection.setDefaultUseCaches(false);
      // The boundary in this header must equal the one written between the parts.
      connection.setRequestProperty("Content-type", "multipart/form-data;boundary=" + getBoundary());
      dos = new DataOutputStream(connection.getOutputStream());
      // The body opens with CRLF and the first delimiter. The headers of the first part follow
      // directly.
      dos.writeBytes("\r\n--" + getBoundary() + "\r\n");
      
      // Versandliste mit String mit Namen des Inhaltes befuellen und Daten senden
      // Nach dem letzten Teil folgt der abschliessende Trenner "--Grenze--"
      for(Enumeration e = parts.keys(); e.hasMoreElements(); dos.writeBytes("\r\n--" + getBoundary() + (e.hasMoreElements() ? "\r\n" : "--\r\n"))) {
        // The for header writes a delimiter after each part. hasMoreElements is checked after this
        // nextElement, so only the last part gets the closing "--". Parts go out in Hashtable
        // order, not in the order they were added.
        final Object dataname = e.nextElement();
        value = parts.get(dataname);
        final Object contentType = contentTypes.get(dataname);
        final Object fileName = fileNames.get(dataname);
        
        // writeBytes keeps only the low byte of each char. Names, file names and string values
        // must therefore be ISO-8859-1 text to arrive unchanged.
        dos.writeBytes("content-disposition: form-data; "); 
        dos.writeBytes("name=\"" + dataname + "\"; ");
        
        if(fileName != null) {
          dos.writeBytes("filename=\"" + fileName + "\"");
        } // if
        
        dos.writeBytes("\r\n");
        
        if(contentType != null) {
          dos.writeBytes("content-type: " + contentType + "\r\n");
        } // if
        
        // This empty line ends the part headers; the content starts after it.
        dos.writeBytes("\r\n");
        
        if(value instanceof byte[]) {
          dos.write((byte[]) value);
        }
        else {
          dos.writeBytes(value.toString());
        } // if
      } // for
      
      // Nachrichtenversand
      dos.flush();
      is = connection.getInputStream();
      
      // Serverantwort in Datenstrom aufnehmen
      for(int i = is.read(); i != -1; i = is.read()) {
        response.write(i);
      } // for
    } 
    catch (Exception e) {
      // Any failure is rethrown from finally as an IOException carrying the original class name
      // and message, after both streams are closed.
      fail = e.getClass().getName();
      
      // Laufende Nachricht fuer Exceptions aufbereiten
      if(e.getMessage() != null) {
        fail += " " + e.getMessage();
      }// if 
    }
    finally {
      if(is != null) is.close();
      if(dos != null) dos.close();
      if(fail != null) throw new IOException(fail);
    } // finally
  } // send

  /**
   * Nimmt einen Nachrichtenteil als Byte-Array in den Nachrichtenteilgruppen-Stream auf
   * 
   * @param name Art/Name des Nachrichtenteils
   * @param value Inhalt des Nachrichtenteils
   * @param contentType Content-Type des Nachrichtenteils [optional]
   * @param fileName Dateiname des Nachrichtenteils [optional]
   */
  public final void addBytesPart(String name, final byte[] value,
          String contentType, String fileName) {
    // Hashtable rejects a null name or value with NullPointerException. Re-adding a name replaces
    // its value, but a null contentType or fileName leaves the entry from the earlier call in
    // place.
    parts.put(name, value);
    
    if(contentType != null) {
      contentTypes.put(name, contentType);
    } // if
    
    if(fileName != null) {
      fileNames.put(name, fileName);
    } // if
  } // addBytesPart
  
  /**
   * Nimmt einen Nachrichtenteil als String in den Nachrichtenteilgruppen-Stream auf
   * 
   * @param name Art/Name des Nachrichtenteils
   * @param value Inhalt des Nachrichtenteils
   * @param contentType Content-Type des Nachrichtenteils [optional]
   * @param fileName Dateiname des Nachrichtenteils [optional]
   */
  public final void addStringPart(String name, final String value,
          String contentType, String fileName) {
    // Same rules as addBytesPart. The value is sent through writeBytes, so only the low byte of
    // each char arrives.
    parts.put(name, value);
    
    if(contentType != null) {
      contentTypes.put(name, contentType);
    } // if
    
    if(fileName != null) {
      fileNames.put(name, fileName);
    } // if
  } // addStringPart

  /**
   * Gibt die festgelegte Grenz-Signatur zur&uuml;ck
   * @return Grenz-Signatur
   */
  private final String getBoundary() {
    // Must not occur inside any part's content, or the server splits the body at that point.
    return "----------------WebFlowChartGeneratorBoundaryaskjdoawndouayhsdjfhepuydknciusdvlnoykkllmshavdowulaasfnkshfkdfjhp----------------------------";
  } // getBoundary

  /**
   * Gibt die Antwort des Servers in Byte-Form zur&uuml;ck
   * @return Antwort des Servers
   */
  public final byte[] getResponse() { return response.toByteArray(); } // getResponse
  
} // MultipartUploader
