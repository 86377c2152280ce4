// Stand-in for the app's SOAP 1.1 service (www.service.example:111, /MobileDataService.asmx, namespace
// http://ns.example/), written for tests and the README's start command. It listens on port 111 of the address that
// www.service.example resolves to (127.0.0.1 through the hosts file stubs/hosts) over HTTPS
// with its own key pair (service.p12; the certificate is the app asset HurdPlatformApi.cer), keeps its state in
// memory, seeded from service.json, and serves the update package app.apk at /app.apk.
package stub.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class Server {
    private static final String NS = "http://ns.example/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String PHONE = "1[3-9]\\d{9}";
    private static final char[] STORE_PASSWORD = "stubpass".toCharArray();
    private static Server running;

    private JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();   // ValidGUID -> practitioner
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> code not used yet
    private final Map<String, Long> smsSentAt = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();         // phone -> last code sent
    private final Random random = new Random();
    private byte[] apk;
    private String apkMd5;

    public static void main(String[] args) {
        start();
        System.out.println("Service stand-in on https://www.service.example:111/MobileDataService.asmx");
    }

    /** Starts the service once per JVM and returns the running one. */
    public static synchronized Server start() {
        if (running == null) {
            try {
                Server server = new Server();
                server.load();
                server.apk = resource("app.apk").readAllBytes();
                server.apkMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(server.apk)));
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(resource("service.p12"), STORE_PASSWORD);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, STORE_PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.service.example"), 111), 0);
                http.setHttpsConfigurator(new HttpsConfigurator(ssl));
                http.createContext("/MobileDataService.asmx", server::soap);
                http.createContext("/app.apk", exchange -> send(exchange, 200, "application/vnd.android.package-archive", server.apk));
                http.setExecutor(Executors.newCachedThreadPool());
                http.start();
                running = server;
            } catch (Exception e) {
                throw new IllegalStateException("service stand-in did not start", e);
            }
        }
        return running;
    }

    /** The live record of the practitioner with this ID number, or null. */
    public static synchronized JsonObject practitioner(String idNumber) {
        return start().byNumber(idNumber);
    }

    /** The last SMS code sent to this phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return start().outbox.get(phone);
    }

    /** Sets the version code of the app.apk the service offers. */
    public static synchronized void setAppVersion(int code) {
        start().data.getAsJsonObject("version").addProperty("code", code);
    }

    /** Drops all changes: state back to the seed, no sessions, no SMS. */
    public static synchronized void reset() {
        start().load();
    }

    private void load() {
        data = JsonParser.parseReader(new InputStreamReader(resource("service.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        smsCodes.clear();
        smsSentAt.clear();
        outbox.clear();
    }

    private void soap(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node soapBody = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = elements(soapBody).get(0);
            String method = call.getLocalName();
            if (!NS.equals(call.getNamespaceURI()) || !(NS + method).equals(String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", ""))) {
                throw new IllegalArgumentException("SOAPAction does not match " + NS + method);
            }
            Map<String, String> params = new HashMap<String, String>() {
                @Override
                public String get(Object name) {
                    return getOrDefault(name, "");   // a parameter the app left out (null) reads as ""
                }
            };
            for (Element param : elements(call)) params.put(param.getLocalName(), param.getTextContent());
            String json;
            synchronized (Server.class) {
                json = answer(method, params).toString();
            }
            body = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(json) + "</" + method
                    + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
        }
        send(exchange, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    /** The reply of one method, computed from the state and the request's parameters. */
    private JsonObject answer(String method, Map<String, String> p) {
        String guid = p.get("validGUID");
        JsonObject user = sessions.get(guid);
        if (user == null && method.matches("GetUserDataByGUID|GetInvites|CompanyEntryComfirm|CompanyLeaveComfirm"
                + "|GetCertificateListByPractitionerID|UploadPractitionerImage|ReUpload")) {
            return code("-1", "登录已失效，请重新登录");
        }
        switch (method) {
            case "GetUserData": {
                JsonObject found = byNumber(p.get("identityNumber"));
                if (found == null || !str(found, "Password").equals(p.get("password"))) return code("3", "证件号码或密码错误");
                sessions.values().remove(found);
                String newGuid = UUID.randomUUID().toString();
                sessions.put(newGuid, found);
                found.addProperty("MachineCode", p.get("machineCode"));
                return info(found, newGuid, "登录成功");
            }
            case "GetUserDataByGUID":
                return info(user, guid, "查询成功");
            case "GetInvites": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("invites")) {
                    JsonObject invite = e.getAsJsonObject();
                    if (str(invite, "PractitionerID").equals(str(user, "ID")) && "0".equals(str(invite, "Status"))) {
                        JsonObject item = invite.deepCopy();
                        item.addProperty("CompanyName", str(company(str(invite, "CompanyID")), "Name"));
                        JsonObject contact = contact(str(invite, "CompanyID"));
                        item.addProperty("ContactName", str(contact, "Name"));
                        item.addProperty("ContactPhone", str(contact, "Phone"));
                        list.add(item);
                    }
                }
                return list(list);
            }
            case "GetCompanyInfo": {
                String id = p.get("companyID");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("companies")) {
                    JsonObject c = e.getAsJsonObject();
                    if (id.isEmpty() ? str(c, "Name").contains(p.get("companyName")) : str(c, "ID").equals(id)) list.add(c);
                }
                if (!id.isEmpty() && list.size() == 0) return code("3", "企业不存在");
                return list(list);
            }
            case "CompanyEntryComfirm": {
                if (!str(user, "CompanyID").isEmpty()) return code("3", "当前在职状态，请先离职");
                for (JsonElement e : data.getAsJsonArray("invites")) {
                    JsonObject invite = e.getAsJsonObject();
                    if (str(invite, "PractitionerID").equals(str(user, "ID")) && "0".equals(str(invite, "Status"))
                            && str(invite, "CompanyID").equals(p.get("entryCompanyID"))) {
                        invite.addProperty("Status", "1");
                        invite.addProperty("ModifiedTime", now());
                        user.addProperty("CompanyID", p.get("entryCompanyID"));
                        return code("1", "入职成功");
                    }
                }
                return code("3", "没有该企业的入职邀请");
            }
            case "CompanyLeaveComfirm":
                if (str(user, "CompanyID").isEmpty()) return code("3", "当前未入职");
                user.addProperty("CompanyID", "");
                return code("1", "离职成功");
            case "GetCertificateListByPractitionerID": {
                JsonArray list = new JsonArray();
                for (JsonElement e : array(user, "Certificates")) {
                    JsonObject certificate = e.getAsJsonObject().deepCopy();
                    certificate.remove("Images");
                    certificate.addProperty("PractitionerID", str(user, "ID"));
                    certificate.addProperty("Name", str(user, "Name"));
                    certificate.addProperty("CredentialsNumber", str(user, "CredentialsNumber"));
                    list.add(certificate);
                }
                return list(list);
            }
            case "UploadPractitionerImage": {
                if (!str(user, "PGuid").equals(p.get("primaryGuid"))) return code("3", "人员信息不符");
                JsonArray images = p.get("imageString").isEmpty() ? new JsonArray() : JsonParser.parseString(p.get("imageString")).getAsJsonArray();
                if (images.size() == 0) return code("3", "请拍照");
                for (JsonElement e : array(user, "Certificates")) {
                    if (str(e.getAsJsonObject(), "ID").equals(p.get("certificateID"))) {
                        array(e.getAsJsonObject(), "Images").addAll(images);
                        return code("1", "上传成功");
                    }
                }
                return code("3", "证书不存在");
            }
            case "ReUpload":
                if (p.get("frontImage").isEmpty() || "1".equals(str(user, "CredentialsTypeID")) && p.get("backImage").isEmpty()) {
                    return code("3", "请上传证件照片");
                }
                array(user, "Images").add(p.get("frontImage"));
                if (!p.get("backImage").isEmpty()) array(user, "Images").add(p.get("backImage"));
                return info(user, guid, "上传成功");
            case "Register": {
                JsonObject d = JsonParser.parseString(p.get("userDataJsonString")).getAsJsonObject();
                String number = field(d, "CredentialsNumber");
                String type = field(d, "CredentialsTypeID");
                if (number.isEmpty() || "1".equals(type) && !isIdCard(number)) return code("3", "证件号码格式错误");
                if (byNumber(number) != null) return code("3", "该证件号码已注册");
                if (!field(d, "Phone").matches(PHONE)) return code("3", "手机号码格式错误");
                if (p.get("password").isEmpty()) return code("3", "请输入密码");
                if (p.get("frontImage").isEmpty() || "1".equals(type) && p.get("backImage").isEmpty()) return code("3", "请上传证件照片");
                JsonArray practitioners = data.getAsJsonArray("practitioners");
                JsonObject added = new JsonObject();
                added.addProperty("ID", String.valueOf(practitioners.size() + 1));
                added.addProperty("PGuid", UUID.randomUUID().toString());
                added.addProperty("Name", field(d, "Name"));
                added.addProperty("CredentialsTypeID", type);
                added.addProperty("CredentialsTypeName", "1".equals(type) ? "身份证" : "2".equals(type) ? "护照" : "其他证件");
                added.addProperty("CredentialsNumber", number);
                added.addProperty("Password", p.get("password"));
                added.addProperty("Phone", field(d, "Phone"));
                added.addProperty("CompanyID", company(field(d, "CompanyID")) == null ? "" : field(d, "CompanyID"));
                added.addProperty("PowerCode", "00");
                added.addProperty("Status", "0");   // 待审核: a new registration waits for approval
                array(added, "Images").add(p.get("frontImage"));
                if (!p.get("backImage").isEmpty()) array(added, "Images").add(p.get("backImage"));
                practitioners.add(added);
                return code("1", "注册成功");
            }
            case "ResetPassWord": {
                JsonObject d = JsonParser.parseString(p.get("userDataJsonString")).getAsJsonObject();
                JsonObject found = byNumber(field(d, "CredentialsNumber"));
                if (found == null || !str(found, "CredentialsTypeID").equals(field(d, "CredentialsTypeID"))) return code("3", "该证件号码未注册");
                if ("0".equals(str(found, "Status"))) return code("2", "注册信息审核中");
                if (!str(found, "Phone").equals(field(d, "Phone"))) return code("3", "手机号码与预留号码不一致");
                if (field(d, "Password").isEmpty()) return code("3", "请输入密码");
                if (!useSmsCode(field(d, "Phone"), field(d, "SmsCode"))) return code("3", "短信验证码错误");
                found.addProperty("Password", field(d, "Password"));
                return code("1", "密码重置成功");
            }
            case "Appeal": {
                JsonObject found = byNumber(p.get("credentialsNumber"));
                if (found == null) return code("3", "该证件号码未注册");
                if (array(found, "Appeals").size() > 0) return code("3", "");   // one pending at a time, refused without a message
                if (!p.get("newPhoneNumber").matches(PHONE)) return code("3", "手机号码格式错误");
                if (p.get("frontImage").isEmpty()) return code("3", "请上传证件照片");
                JsonObject appeal = new JsonObject();
                appeal.addProperty("NewPhoneNumber", p.get("newPhoneNumber"));
                appeal.add("UserData", JsonParser.parseString(p.get("userDataJsonString")));
                appeal.addProperty("FrontImage", p.get("frontImage"));
                appeal.addProperty("BackImage", p.get("backImage"));
                appeal.addProperty("CreateTime", now());
                array(found, "Appeals").add(appeal);
                return code("1", "申诉已提交，请等待审核");
            }
            case "GetAPPData": {
                int code = data.getAsJsonObject("version").get("code").getAsInt();
                if (Integer.parseInt(p.get("fileVersion")) >= code) return code("1", "已是最新版本");
                JsonObject reply = code("4", "发现新版本");
                reply.addProperty("fileUrl", "https://www.service.example:111/app.apk");
                reply.addProperty("fileVersion", String.valueOf(code));
                reply.addProperty("fileSize", String.valueOf(apk.length));
                reply.addProperty("fileMd5", apkMd5);
                return reply;
            }
            case "CheckCertificate": {
                String number = p.get("credentialsNumber");
                if (number.isEmpty() || "1".equals(p.get("credentialsType")) && !isIdCard(number)) return code("3", "证件号码格式错误");
                JsonObject found = byNumber(number);
                if (found != null) return "0".equals(str(found, "Status")) ? code("2", "注册信息审核中") : code("3", "该证件号码已注册，请返回登录");
                return code("1", "该证件号码可以注册");
            }
            case "RegisterPhone":
            case "FindPwdPhone": {
                JsonObject found = byNumber(field(JsonParser.parseString(p.get("userDataJsonString")).getAsJsonObject(), "CredentialsNumber"));
                if (found == null) return code("3", "该证件号码未注册");
                if (!useSmsCode(p.get("phoneNumber"), p.get("smsCode"))) return code("3", "短信验证码错误");
                found.addProperty("Phone", p.get("phoneNumber"));
                return code("1", "手机号码确认成功");
            }
            case "SendSmsCode": {
                String phone = p.get("phoneNumber");
                if (!phone.matches(PHONE)) return code("3", "手机号码格式错误");
                Long sentAt = smsSentAt.get(phone);
                if (sentAt != null && System.currentTimeMillis() - sentAt < 60000) return code("2", "验证码已发送，请稍后再试");
                String sms = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, sms);
                smsSentAt.put(phone, System.currentTimeMillis());
                outbox.put(phone, sms);
                return code("1", "验证码已发送");
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /** IndexInfo of a practitioner. */
    private JsonObject info(JsonObject user, String guid, String message) {
        JsonObject info = code("1", message);
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().matches("Password|Certificates|Images|Appeals")) info.add(e.getKey(), e.getValue().deepCopy());
        }
        array(info, "ResumeList");
        info.addProperty("CompanyName", str(company(str(user, "CompanyID")), "Name"));
        info.addProperty("ValidGUID", guid);
        info.add("PushedInfomationList", data.get("notices").deepCopy());
        return info;
    }

    private static JsonObject list(JsonArray list) {
        JsonObject reply = code("1", "查询成功");
        reply.add("List", list.deepCopy());
        return reply;
    }

    private static JsonObject code(String code, String message) {
        JsonObject loginCode = new JsonObject();
        loginCode.addProperty("Code", code);
        loginCode.addProperty("Message", message);
        JsonObject reply = new JsonObject();
        reply.add("LoginCode", loginCode);
        return reply;
    }

    private boolean useSmsCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    private JsonObject byNumber(String idNumber) {
        for (JsonElement e : data.getAsJsonArray("practitioners")) {
            if (str(e.getAsJsonObject(), "CredentialsNumber").equalsIgnoreCase(idNumber)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject company(String id) {
        for (JsonElement e : data.getAsJsonArray("companies")) {
            if (str(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The company's business contact: a member whose power code has "1" as its second digit. */
    private JsonObject contact(String companyId) {
        for (JsonElement e : data.getAsJsonArray("practitioners")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "CompanyID").equals(companyId) && str(p, "PowerCode").endsWith("1")) return p;
        }
        return null;
    }

    /** 18-character resident ID number with its ISO 7064 MOD 11-2 check character. */
    private static boolean isIdCard(String number) {
        if (!number.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (number.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** A value of the app's user JSON, whatever the case of its key. */
    private static String field(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue().getAsString();
        }
        return "";
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<Element> elements(Node parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static InputStream resource(String name) {
        return Server.class.getResourceAsStream("/" + name);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
