/*
 * The stand-in host's runner: loads a data folder and the built extensions, then answers requests
 * given in the URL form that the extensions' pages print, as the logged-in user.
 *
 * Usage: Runner DATA_FOLDER [--user LOGIN] REQUEST... (--user may come again between requests)
 */
package fr.belradex.bdfserver.runner;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.instruction.BdfCommandResult;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.api.providers.JsonProducerProvider;
import net.ixsavex.util.json.JsonProducer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.api.providers.StreamProducerProvider;
import net.ixsavex.util.io.StreamProducer;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import fr.belradex.bdfserver.api.storage.ResourceStorages;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.htmlproducers.selection.SelectFormHtmlProducer;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.servlets.ResponseHandler;

public final class Runner {

    private final BdfServer bdfServer;
    private final Map<String, BdfUser> userMap;
    private final Path dataFolder;

    public Runner(Path dataFolder) throws Exception {
        DataLoader dataLoader = new DataLoader();
        this.bdfServer = dataLoader.load(dataFolder.resolve("fichotheque.xml"));
        this.userMap = dataLoader.getUserMap();
        this.dataFolder = dataFolder;
        bdfServer.setResourceStorages(new ResourceStorages(dataFolder));
        for (String className : findInitializerClassNames()) {
            BdfExtensionInitializer initializer = (BdfExtensionInitializer) Class.forName(className).getDeclaredConstructor().newInstance();
            String registrationName = initializer.getRegistrationName();
            BdfExtensionStorage storage = new BdfExtensionStorage(registrationName, dataFolder.resolve("extensions").resolve(registrationName));
            BdfExtensionInitializer.Factory factory = initializer.init(storage, bdfServer.getFichotheque());
            if (factory != null) {
                bdfServer.addExtensionFactory(registrationName, factory);
            }
        }
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    /**
     * Answers one request as that user (null: the first user of the data).
     */
    public String request(String login, String request) throws IOException {
        BdfUser bdfUser = (login == null) ? userMap.values().iterator().next() : userMap.get(login);
        if (bdfUser == null) {
            return "Unknown user: " + login + "\n";
        }
        int idx = request.indexOf('?');
        String path = (idx == -1) ? request : request.substring(0, idx);
        StandinRequestMap requestMap = new StandinRequestMap((idx == -1) ? null : request.substring(idx + 1));
        StringBuilder buf = new StringBuilder();
        if (path.startsWith("ext/")) {
            runInstruction(bdfUser, path.substring(4), requestMap, buf);
            return buf.toString();
        }
        if (path.startsWith("tableexport/")) {
            TableExportRequest.run(bdfServer, bdfUser, path.substring(12), dataFolder, requestMap.getParameter("def"), buf);
            return buf.toString();
        }
        if (path.startsWith("sql/")) {
            SqlExportRequest.run(bdfServer, bdfUser, path.substring(4), dataFolder, requestMap.getParameter("tableexport"), buf);
            return buf.toString();
        }
        String cmd = requestMap.getParameter("cmd");
        BdfCommandResult commandResult = null;
        if (cmd != null) {
            commandResult = runCommand(bdfUser, path, cmd, requestMap, buf);
        }
        String json = requestMap.getParameter("json");
        String stream = requestMap.getParameter("stream");
        try {
            if (json != null) {
                runJson(bdfUser, path, json, requestMap, commandResult, buf);
                return buf.toString();
            }
            if (stream != null) {
                runStream(new OutputParameters(bdfServer, bdfUser, path, stream, requestMap, commandResult), buf);
                return buf.toString();
            }
            String page = requestMap.getParameter("page");
            if (page != null) {
                int pageIdx = page.lastIndexOf('/');
                String pageDomain = (pageIdx == -1) ? path : page.substring(0, pageIdx);
                HtmlProducer htmlProducer;
                try {
                    htmlProducer = getHtmlProducer(new OutputParameters(bdfServer, bdfUser, pageDomain, page.substring(pageIdx + 1), requestMap, commandResult));
                } catch (ErrorMessageException eme) {
                    buf.append("Page error: ").append(eme.getMessageKey()).append(' ').append(Arrays.toString(eme.getMessageValues())).append('\n');
                    return buf.toString();
                }
                if (htmlProducer == null) {
                    buf.append("Unknown page: ").append(page).append('\n');
                } else {
                    StringBuilder pageBuf = new StringBuilder();
                    htmlProducer.writeHtml(pageBuf);
                    buf.append(pageBuf);
                }
            } else if ((cmd == null) && (json == null)) {
                buf.append("Nothing to do: no cmd, no page\n");
            }
        } catch (RuntimeException re) {
            // As the host's error page: the output failed (for example, asked without the command
            // whose result it shows).
            buf.append("Error ").append(re.getClass().getSimpleName()).append(": ").append(re.getMessage()).append('\n');
        }
        return buf.toString();
    }

    /**
     * "registration/path": the extension's instruction for that path, answered as the user (none
     * when the instruction needs none).
     */
    private void runInstruction(BdfUser bdfUser, String extPath, StandinRequestMap requestMap, StringBuilder buf) throws IOException {
        int idx = extPath.indexOf('/');
        String registrationName = (idx == -1) ? extPath : extPath.substring(0, idx);
        String extensionPath = (idx == -1) ? "" : extPath.substring(idx + 1);
        BdfInstructionProvider provider = bdfServer.getImplementation(registrationName, BdfInstructionProvider.class);
        // The host hands the path under the extension with its leading slash ("/Transfert").
        BdfInstruction instruction = (provider == null) ? null : provider.getBdfInstruction(bdfServer, "/" + extensionPath, requestMap);
        if (instruction == null) {
            buf.append("Not found: ext/").append(extPath).append('\n');
            return;
        }
        ResponseCapture capture = new ResponseCapture();
        try {
            ResponseHandler responseHandler = instruction.runInstruction((instruction.getBdfUserNeed() == BdfInstructionConstants.NO_BDFUSER) ? null : bdfUser);
            if (responseHandler == null) {
                buf.append("No response\n");
                return;
            }
            responseHandler.handleResponse(capture.getResponse());
        } catch (RuntimeException re) {
            // As the host's error page: the message of what the instruction threw.
            buf.append("Error ").append(re.getClass().getSimpleName()).append(": ").append(re.getMessage()).append('\n');
            return;
        }
        capture.print(extensionPath, buf);
    }

    /**
     * "DOMAIN?json=NAME": the JSON output that one extension's JsonProducerProvider gives.
     */
    private void runJson(BdfUser bdfUser, String domain, String json, StandinRequestMap requestMap, BdfCommandResult commandResult, StringBuilder buf) throws IOException {
        OutputParameters outputParameters = new OutputParameters(bdfServer, bdfUser, domain, json, requestMap, commandResult);
        try {
            for (JsonProducerProvider provider : bdfServer.getImplementations(JsonProducerProvider.class)) {
                JsonProducer jsonProducer = provider.getJsonProducer(outputParameters);
                if (jsonProducer != null) {
                    StringBuilder jsonBuf = new StringBuilder();
                    jsonProducer.writeJson(jsonBuf);
                    buf.append(jsonBuf).append('\n');
                    return;
                }
            }
        } catch (ErrorMessageException eme) {
            buf.append("Json error: ").append(eme.getMessageKey()).append(' ').append(Arrays.toString(eme.getMessageValues())).append('\n');
            return;
        }
        buf.append("Unknown json: ").append(json).append('\n');
    }

    /**
     * "DOMAIN?stream=NAME": the file one extension's StreamProducerProvider gives, written to
     * target/runner-output/; the file's name, type and size are printed, then its text when it
     * has a charset.
     */
    private void runStream(OutputParameters outputParameters, StringBuilder buf) throws IOException {
        try {
            for (StreamProducerProvider provider : bdfServer.getImplementations(StreamProducerProvider.class)) {
                StreamProducer streamProducer = provider.getStreamProducer(outputParameters);
                if (streamProducer != null) {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    streamProducer.writeStream(bytes);
                    Path file = Path.of("target", "runner-output", streamProducer.getFileName());
                    Files.createDirectories(file.getParent());
                    Files.write(file, bytes.toByteArray());
                    String charset = streamProducer.getCharset();
                    buf.append("File ").append(streamProducer.getMimeType()).append((charset == null) ? "" : ";charset=" + charset).append(": ").append(file).append(" (").append(bytes.size()).append(" bytes)\n");
                    if (charset != null) {
                        buf.append(bytes.toString(charset));
                    }
                    return;
                }
            }
        } catch (ErrorMessageException eme) {
            buf.append("Stream error: ").append(eme.getMessageKey()).append(' ').append(Arrays.toString(eme.getMessageValues())).append('\n');
            return;
        }
        buf.append("Unknown stream: ").append(outputParameters.getOutput()).append('\n');
    }

    private BdfCommandResult runCommand(BdfUser bdfUser, String domain, String cmd, StandinRequestMap requestMap, StringBuilder buf) {
        int idx = cmd.lastIndexOf('/');
        BdfCommandParameters parameters = new BdfCommandParameters(bdfServer, (idx == -1) ? domain : cmd.substring(0, idx), cmd.substring(idx + 1), requestMap);
        BdfCommand command = null;
        for (BdfCommandProvider provider : bdfServer.getImplementations(BdfCommandProvider.class)) {
            command = provider.getBdfCommand(parameters);
            if (command != null) {
                break;
            }
        }
        if (command == null) {
            buf.append("Unknown command: ").append(cmd).append('\n');
            return null;
        }
        BdfCommandResult result;
        if (command.needSynchronisation()) {
            synchronized (bdfServer) {
                result = command.execute(bdfUser);
            }
        } else {
            result = command.execute(bdfUser);
        }
        buf.append("Command ").append(cmd).append(result.isError() ? ": error" : ": done");
        Message message = result.getMessage();
        if (message != null) {
            buf.append(" ").append(message.getMessageKey());
            if (message.getMessageValues().length > 0) {
                buf.append(" ").append(Arrays.toString(message.getMessageValues()));
            }
        }
        buf.append('\n');
        return result;
    }

    /**
     * A host page, else the page that one extension's HtmlProducerProvider gives.
     */
    private HtmlProducer getHtmlProducer(OutputParameters outputParameters) throws ErrorMessageException {
        switch (outputParameters.getDomain() + "/" + outputParameters.getOutput()) {
            case "main/fiches":
                return new FichesHtmlProducer(outputParameters);
            case "main/menu":
                return new MainMenuHtmlProducer(outputParameters);
            case "selection/form":
                return new SelectFormHtmlProducer(outputParameters);
        }
        for (HtmlProducerProvider provider : bdfServer.getImplementations(HtmlProducerProvider.class)) {
            HtmlProducer htmlProducer = provider.getHtmlProducer(outputParameters);
            if (htmlProducer != null) {
                return htmlProducer;
            }
        }
        return null;
    }

    /**
     * Every built class named "...BdfExtensionInitializer", in name order.
     */
    private static List<String> findInitializerClassNames() throws IOException, URISyntaxException {
        Path classesRoot = Path.of(Runner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> list = new ArrayList<String>();
        try (Stream<Path> stream = Files.walk(classesRoot)) {
            stream.map(p -> classesRoot.relativize(p).toString().replace('\\', '/'))
                    .filter(s -> s.endsWith("BdfExtensionInitializer.class") && !s.startsWith("fr/belradex/bdfserver/"))
                    .map(s -> s.substring(0, s.length() - 6).replace('/', '.'))
                    .sorted()
                    .forEach(list::add);
        }
        return list;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: Runner DATA_FOLDER [--user LOGIN] REQUEST...");
            System.exit(1);
        }
        Runner runner = new Runner(Path.of(args[0]));
        String login = null;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--user") && (i + 1 < args.length)) {
                login = args[++i];
                continue;
            }
            System.out.println("### " + args[i]);
            System.out.print(runner.request(login, args[i]));
        }
    }

}
