package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;
import com.obtavel.webflowchart.FlowchartUtils;
import com.obtavel.webflowchart.Localization;
import com.obtavel.webflowchart.Starter;
import com.obtavel.webflowchart.net.MultipartUploader;
import com.obtavel.webflowchart.net.PngEncoder;
import com.obtavel.webflowchart.window.util.CloseHandler;
import com.obtavel.webflowchart.window.util.EscapeCloseListener;
import com.obtavel.webflowchart.window.util.FocusOnActivate;
import com.obtavel.webflowchart.window.util.InsetsWatcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * A dialog showing a input field for a new title and a progress bar, used while
 * rendering/encoding a PNG, preparing an EPF file, and submitting the data files to the server.
 */
public final class SubmitDialog
        extends Dialog
        implements CloseHandler {

    /**
     * The internal label describing the title field.
     */
    private final Label titleLabel = new Label();
    /**
     * The internal text field used to let the user enter a title.
     */
    protected final TextField titleField = new TextField(25);
    /**
     * The internal progress bar displaying the current status of the submitting process.
     */
    protected final ProgressBar progressBar = new ProgressBar();
    /**
     * The flowchart instance we are associated with.
     */
    protected FlowChart chart = null;
    /**
     * The keyboard event handler.
     */
    private EscapeCloseListener keyHandler = null;
    /**
     * The "ok" button, starting the submitting process.
     */
    protected final MinWidthButton okButton = new MinWidthButton();
    /**
     * The "cancel" button, closing the dialog.
     */
    protected final MinWidthButton cancelButton = new MinWidthButton();
    /**
     * The internal action listener handling all button clicks.
     */
    private final ButtonListener buttonListener = new ButtonListener();
    /**
     * True while submitting is in process, else false.
     */
    private volatile boolean busy = false;

    /**
     * Instanitates a new dialog instance.
     * The reference to the chart is kept for callbacks. The caller must make sure to call
     * the {@link #show} method for displaying this window.
     *
     * @param chart The flowchart instance we are associated with and submitting to a server.
     */
    public SubmitDialog(FlowChart chart) {
        // The dialog is modal and owned by the chart.
        super(chart, true);
        this.chart = chart;
        initComponents();
    }

    /**
     * Closes the window unless submitting is currently in process.
     */
    public final void close() {
        // While an upload thread is running, closing is refused, so the user cannot dismiss the
        // dialog halfway through a submission.
        if (!isBusy()) {
            setVisible(false);
        }
    }

    /**
     * Initializes the dialog content.
     */
    private final void initComponents() {
        keyHandler = new EscapeCloseListener(this);
        addKeyListener(keyHandler);

        // Top panel: a title field and label, used to let the user set the displayed title of his flowchart
        setBackground(FlowChart.dialogBackground);
        Panel topPanel = new Panel(new BorderLayout(5, 5));
        {
            topPanel.addKeyListener(keyHandler);
            topPanel.setBackground(FlowChart.dialogBackground);

            // Text label on the left side
            titleLabel.setAlignment(Label.LEFT);
            titleLabel.setFont(FlowChart.fontPlain);
            titleLabel.setBackground(FlowChart.dialogBackground);
            titleLabel.setForeground(FlowChart.textColor);
            titleLabel.addKeyListener(keyHandler);

            // Text field for setting the flowchart's title
            titleField.setFont(FlowChart.fontPlain);
            titleField.setBackground(FlowChart.fieldBackground);
            titleField.setForeground(FlowChart.textColor);
            titleField.addKeyListener(keyHandler);

            Container leftPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            {
                leftPanel.add(new FixedSizeSpacer(5, -1));
                leftPanel.add(titleLabel);
                leftPanel.add(new FixedSizeSpacer(5, -1));
            }
            Container rightPanel = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            {
                rightPanel.add(titleField);
                Component spacer = new FixedSizeSpacer(5, -1);
                spacer.setBackground(FlowChart.dialogBackground);
                rightPanel.add(spacer);
            }
            topPanel.add("West", leftPanel);
            topPanel.add("Center", rightPanel);

            Component northSpacer = new FixedSizeSpacer(-1, 5);
            northSpacer.setBackground(FlowChart.dialogBackground);

            Component southSpacer = new FixedSizeSpacer(-1, 5);
            southSpacer.setBackground(FlowChart.dialogBackground);

            topPanel.add("North", northSpacer);
            topPanel.add("South", southSpacer);
        }
        add("North", topPanel);

        // Horizontal spacers at the left and right sides
        Component leftHSpacer = new FixedSizeSpacer(2, -1);
        Component rightHSpacer = new FixedSizeSpacer(2, -1);
        leftHSpacer.setBackground(FlowChart.dialogBackground);
        rightHSpacer.setBackground(FlowChart.dialogBackground);

        add("West", leftHSpacer);
        add("East", rightHSpacer);

        // Progress bar at the center
        progressBar.setBackground(FlowChart.barBackground);
        progressBar.setForeground(FlowChart.barForeground);
        {
            Panel barPanel = new Panel(new BorderLayout(0, 0));
            {
                barPanel.setBackground(FlowChart.dialogBackground);

                Component leftSpacer = new FixedSizeSpacer(5, -1);
                leftSpacer.setBackground(FlowChart.dialogBackground);
                barPanel.add("West", leftSpacer);

                barPanel.add("Center", progressBar);

                Component rightSpacer = new FixedSizeSpacer(3, -1);
                rightSpacer.setBackground(FlowChart.dialogBackground);
                barPanel.add("East", rightSpacer);
            }
            add("Center", barPanel);
        }

        // Button panel at the bottom
        {
            Panel buttonPanel = new Panel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
            buttonPanel.setBackground(FlowChart.dialogBackground);
            buttonPanel.addKeyListener(keyHandler);

            okButton.setBackground(FlowChart.dialogBackground);
            okButton.setForeground(FlowChart.buttonForeground);
            okButton.addActionListener(buttonListener);
            okButton.setFont(FlowChart.fontPlain);
            okButton.addKeyListener(keyHandler);

            cancelButton.setBackground(FlowChart.dialogBackground);
            cancelButton.setForeground(FlowChart.buttonForeground);
            cancelButton.addActionListener(buttonListener);
            cancelButton.setFont(FlowChart.fontPlain);
            cancelButton.addKeyListener(keyHandler);

            addWindowListener(new FocusOnActivate(cancelButton));

            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            add("South", buttonPanel);
        }

        applyLabels();
    }

    /**
     * Applies the localized labels to the GUI. Called by initComponents.
     *
     * @see #initComponents
     */
    private final void applyLabels() {
        // The numbers are message keys passed to Localization.getMessage.
        setTitle(Localization.getMessage(30));
        titleLabel.setText(Localization.getMessage(31) + ":");
        okButton.setLabel(Localization.getMessage(33));
        cancelButton.setLabel(Localization.getMessage(13));
    }

    /**
     * Shows the dialog window centered onscreen.
     */
    public final void show() {
        // Each time the dialog is shown it starts idle, with the progress bar at zero and the
        // title field loaded from the chart.
        setBusy(false);
        titleField.setText(chart.getTitleText());

        // resize the window to the required size
        setSize(getInsets().left + 380 + getInsets().right,
                getInsets().top + 100 + getInsets().bottom);

        new InsetsWatcher(this);

        // re-center the window (should take the new size into account)
        setLocation(chart.getLocationOnScreen().x +
                (chart.getSize().width >> 1) -
                (getSize().width >> 1),
                chart.getLocationOnScreen().y +
                        (chart.getSize().height >> 1) -
                        (getSize().height >> 1));
        setResizable(false);

        super.show();
    }

    /**
     * Returns true is the dialog is busy, i.e. submitting data is currently in process.
     *
     * @return True is an operation is currently in process, else false.
     */
    protected boolean isBusy() {
        return busy;
    }

    /**
     * Sets the busy state. The user interface is enabled correspondingly.
     *
     * @param busy True to indicate that operation is in process, else false.
     */
    protected void setBusy(boolean busy) {
        // The buttons and the title field are enabled exactly when the dialog is not busy, so the
        // user cannot start a second submission or change the title during one. The flag is
        // volatile, and no lock on the dialog is taken here: setEnabled takes the tree lock, and
        // the event thread may hold the tree lock while it waits for the dialog's lock.
        this.busy = busy;
        cancelButton.setEnabled(!this.busy);
        okButton.setEnabled(!this.busy);
        titleField.setEnabled(!this.busy);
        titleField.setEditable(!this.busy);

        if (!this.busy) {
            progressBar.setValue(0);
        }
    }

    /**
     * Our button handler.
     */
    private final class ButtonListener
            implements ActionListener {

        ButtonListener() {
            super();
        }

        public final void actionPerformed(ActionEvent e) {
            // Clicks are ignored while busy. This is what stops two SubmitThreads from running at
            // the same time.
            if (!isBusy()) {
                if (e.getSource() == cancelButton) {
                    setVisible(false);
                } else if (e.getSource() == okButton) {
                    // The busy state is set on the event thread before the worker starts, so the
                    // controls are already disabled when run() begins.
                    setBusy(true);
                    new SubmitThread(SubmitDialog.this);
                }
            }
        }
    }

    /**
     * Our submitting thread.
     */
    private static final class SubmitThread
            extends Thread {

        final SubmitDialog dialog;

        public SubmitThread(SubmitDialog dialog) {
            this.dialog = dialog;
            // The thread starts itself from its constructor. Creating the object is enough to
            // begin the submission.
            start();
        }

        public final void run() {
            // Without a chart there is nothing to submit, and the dialog is left as it is.
            if (!isAlive() || dialog.chart == null) {
                return;
            }

            Image img = null;
            String resp = "";

            byte completedStages = 0;
            byte stages = 0;

            // Read the submit formats and check how many stages we will have; with no submit
            // formats given there is no "submit" entry, and no part is selected.
            Vector submitFormats = (Vector) dialog.chart.getApplet().getParams().getOrDefault("submit", new Vector());

            if (submitFormats.contains("epf")) {
                stages++;
            }
            // PNG output counts as two stages, rendering and encoding, and each is checked for
            // separately below.
            if (submitFormats.contains("png")) {
                stages++;
            }
            if (submitFormats.contains("png")) {
                stages++;
            }
            // With no parts selected, no upload is made. The dialog closes, and the applet is told
            // to show its after-close URL.
            if (stages == 0) { // no stages set?
                dialog.setBusy(false);
                dialog.setVisible(false);
                dialog.chart.getApplet().showUrlAfterClose(dialog.chart);
                return; // done, no stages to process
            }
            // The upload itself is one more stage. With both EPF and PNG selected that makes 1 + 2
            // + 1 = 4 stages, so each stage is worth 25%.
            stages++; // one last stage for submission at the end

            MultipartUploader uploader = null;

            // Initialize the uploader instance
            try {
                // The "save" parameter is resolved relative to the applet's code base, so it may
                // be a relative path.
                uploader = new MultipartUploader(new URL(dialog.chart.getApplet().getCodeBase(), dialog.chart.getApplet().getParams().get("save").toString()));
            }
            catch (MalformedURLException e) {
                dialog.setVisible(false);
                // On each failure path the dialog is hidden before the message is shown and busy
                // is cleared last. This leaves the dialog closable and the controls reset.
                MessageDialog.showMessage(dialog.chart, Localization.getMessage(34) + ":\r\n" + e.getMessage(), dialog.chart.getImages()[97]);
                dialog.setBusy(false);
                return;
            }

            // A title that normalizes to an empty string leaves the chart's current title
            // unchanged.
            String newTitle = FlowchartUtils.cleanNumber(dialog.titleField.getText());

            if (newTitle.length() > 0) { // a new title has been set?
                dialog.chart.setTitleText(newTitle);
            }

            // The title part is sent after any rename, so the server receives the title actually
            // in use.
            uploader.addStringPart("Title", dialog.chart.getTitleText(), null, null);

            if (submitFormats.contains("epf")) {
                if (Starter.debug) {
                    System.out.print("Building EPF-File...");
                }
                // Render EPF data and store data
                uploader.addBytesPart("EPF", FlowchartUtils.encodeFlowChart(dialog.chart, dialog.chart.getTitleText()), "application/epf", "data.epf");
                // After the first stage of 4, the bar reads 25 + 25 * 0 = 25.
                dialog.progressBar.setValue((int) ((100.0 / stages) + (100.0 / stages) * completedStages));
                completedStages++;
                if (Starter.debug) {
                    System.out.println("done");
                }
            }

            if (submitFormats.contains("png")) {
                if (Starter.debug) {
                    System.out.print("Rendering Image...");
                }
                img = FlowchartUtils.renderChart(dialog.chart);
                dialog.progressBar.setValue((int) ((100.0 / stages) + (100.0 / stages) * completedStages));
                completedStages++;
                if (Starter.debug) {
                    System.out.println("done");
                }
            }
            if (submitFormats.contains("png")) {
                if (Starter.debug) {
                    System.out.print("Encoding PNG...");
                }
                PngEncoder encoder = new PngEncoder();
                encoder.setImage(img);
                try {
                    // Encoding may continue after this call returns. Completion is detected by
                    // polling isRunning below.
                    encoder.encode(9);
                }
                catch (IOException e) {
                    dialog.setVisible(false);
                    MessageDialog.showMessage(dialog.chart, Localization.getMessage(34) + ":\r\n" + Localization.getMessage(58), dialog.chart.getImages()[97]);
                    dialog.setBusy(false);
                    return;
                }
                // Wait for completion of the PNG encoder.
                while (encoder.isRunning()) {
                    try {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e) {
                    }
                    // The encoder's progress is scaled into the share of this one stage, on top of
                    // the stages already completed.
                    dialog.progressBar.setValue((int) ((encoder.getProgress() / stages) + (100.0 / stages) * completedStages));
                }
                if (encoder.isFailed()) {
                    dialog.setVisible(false);
                    MessageDialog.showMessage(dialog.chart, Localization.getMessage(34) + ":\r\n" + Localization.getMessage(58), dialog.chart.getImages()[97]);
                    dialog.setBusy(false);
                    return;
                }
                // The encoded data is added only after isFailed has been checked, so a failed
                // encoding is never uploaded.
                uploader.addBytesPart("PNG", encoder.getData(), "image/x-png", "data.png");
                dialog.progressBar.setValue((int) ((100.0 / stages) + (100.0 / stages) * completedStages));
                completedStages++;
                if (Starter.debug) {
                    System.out.println("done");
                }
            }

            // The current file ID is sent with the upload. The server's reply then replaces it.
            uploader.addStringPart("ID", dialog.chart.getFileId(), null, null);

            if (Starter.debug) {
                System.out.print("Submitting...");
            }

            // finally submit the data to the server
            try {
                uploader.send();
                dialog.progressBar.setValue((int) ((100.0 / stages) + (100.0 / stages) * completedStages));
            }
            catch (Exception e) {
                dialog.setVisible(false);
                MessageDialog.showMessage(dialog.chart, Localization.getMessage(34) + ":\r\n" + e.getMessage(), dialog.chart.getImages()[97]);
                dialog.setBusy(false);
                return;
            }

            // The server must send a reply
            resp = new String(uploader.getResponse());

            if (resp == null || resp.equals("")) {
                dialog.setVisible(false);
                MessageDialog.showMessage(dialog.chart, Localization.getMessage(34) + ":\r\n" + Localization.getMessage(35), dialog.chart.getImages()[74]);
                dialog.setBusy(false);
                return;
            } else if (resp.length() >= 6 && FlowchartUtils.cleanNumber(resp.substring(0, 6).toLowerCase()).equals("error:")) {
                dialog.setVisible(false);
                MessageDialog.showMessage(dialog.chart, Localization.getMessage(34) + ":\r\n" + resp.substring(6), dialog.chart.getImages()[97]);
                dialog.setBusy(false);
                return;
            } else {
                // The reply is the new file ID
                dialog.chart.setFileId(resp);
                if (Starter.debug) {
                    System.out.println("done");
                    System.out.println("Recieved new ID from Server: " + resp);
                }
                // adapt the frame's title to inform the user
                if (Starter.isTrial()) {
                    dialog.chart.setTitle(dialog.chart.getTitleText() + " - " + FlowChart.VERSION + " " + Localization.getMessage(49));
                } else {
                    dialog.chart.setTitle(dialog.chart.getTitleText() + " - " + FlowChart.VERSION);
                }
            }
            dialog.setBusy(false);
            dialog.setVisible(false);
            return;
        }
    }
}
