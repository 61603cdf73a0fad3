/* Stand-in for the host utility library's CommandBox: what a command form says (action, command, page, titles). */
package net.ixsavex.util.html;


public class CommandBox {

    private String action = "";
    private String family = "";
    private String page = "";
    private String name = "";
    private String lockey = "";
    private String submitLocKey = "";
    private String actionCssClass = "";
    private boolean multipart = false;
    private final java.util.List<java.util.function.Consumer<HtmlPrinter>> hiddenList = new java.util.ArrayList<java.util.function.Consumer<HtmlPrinter>>();

    private CommandBox() {
    }

    public static CommandBox init() {
        return new CommandBox();
    }

    public CommandBox action(String action) {
        this.action = action;
        return this;
    }

    public CommandBox family(String family) {
        this.family = family;
        return this;
    }

    public CommandBox page(String page) {
        this.page = page;
        return this;
    }

    public CommandBox name(String name) {
        this.name = name;
        return this;
    }

    public CommandBox lockey(String lockey) {
        this.lockey = lockey;
        return this;
    }

    public CommandBox submitLocKey(String submitLocKey) {
        this.submitLocKey = submitLocKey;
        return this;
    }

    public CommandBox actionCssClass(String actionCssClass) {
        this.actionCssClass = actionCssClass;
        return this;
    }

    public CommandBox helpUrl(String helpUrl) {
        return this;
    }

    public CommandBox multipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /**
     * Host side (the getters).
     */
    public String getAction() {
        return action;
    }

    public String getFamily() {
        return family;
    }

    public String getPage() {
        return page;
    }

    public String getName() {
        return name;
    }

    public String getLockey() {
        return lockey;
    }

    public String getSubmitLocKey() {
        return submitLocKey;
    }

    public String getActionCssClass() {
        return actionCssClass;
    }

    public boolean isMultipart() {
        return multipart;
    }


    /**
     * More of the form's content, printed after its hidden command and page (hidden inputs).
     */
    public CommandBox __(java.util.function.Consumer<HtmlPrinter> consumer) {
        hiddenList.add(consumer);
        return this;
    }

    /**
     * Host side.
     */
    public java.util.List<java.util.function.Consumer<HtmlPrinter>> getHiddenList() {
        return hiddenList;
    }

}
