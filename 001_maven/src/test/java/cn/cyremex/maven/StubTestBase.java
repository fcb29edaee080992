package cn.cyremex.maven;

import cn.cyremex.stub.StubServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Starts an in-process stub API server for each test and builds a QYWXClient against it, as a
 * user builds one.
 */
public abstract class StubTestBase {
    protected static final String CORP_ID = "your-corp-id";
    protected static final String CORP_SECRET = "your-corp-secret";
    protected static final int AGENT_ID = 1000001;
    protected static final Path STATE = Path.of("../stubs/example-state.json");

    protected StubServer stub;
    protected QYWXClient client;

    @BeforeEach
    void startStub() throws IOException {
        QYWXClient.clearAllAccessTokenCache();
        stub = new StubServer(0, CORP_ID, CORP_SECRET, AGENT_ID, STATE).start();
        client = QYWXClient.builder().apiBase(stub.getBaseUrl()).corpId(CORP_ID).corpSecret(CORP_SECRET)
                .agentId(AGENT_ID).build();
    }

    @AfterEach
    void stopStub() {
        client.close();
        stub.stop();
    }

    /** Opens one of the stub's stand-in pages and returns the query parameter it redirects with. */
    protected String redirectParameter(String page, String name) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(stub.getBaseUrl() + page).toURL().openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        String value = location.substring(location.indexOf(name + "=") + name.length() + 1);
        return value.contains("&") ? value.substring(0, value.indexOf('&')) : value;
    }

    interface Call {
        void run() throws Exception;
    }

    /** Runs the call and returns what it printed to standard output. */
    static String printedBy(Call call) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            call.run();
        } finally {
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
