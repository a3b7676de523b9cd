/*
 * Stand-in for the HMS Agent's payment signing. The signed content is each public field of the
 * request or result but sign, that is not null, as name=value sorted by name and joined by &;
 * the sign is SHA256withRSA over it in Base64, with the keys given in Base64 (PKCS#8 private,
 * X.509 public).
 */
package com.huawei.android.hms.agent.pay;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
    public static String calculateSignString(Object request, String privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        signature.update(content(request).getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** False for a sign that doesn't match, is missing or can't be read. */
    public static boolean checkSign(Object result, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(content(result).getBytes("UTF-8"));
            String sign = (String) result.getClass().getField("sign").get(result);
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private static String content(Object signed) throws IllegalAccessException {
        Map<String, Object> fields = new TreeMap<String, Object>();
        for (Field field : signed.getClass().getFields()) {
            if (!"sign".equals(field.getName()) && field.get(signed) != null) {
                fields.put(field.getName(), field.get(signed));
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        return content.toString();
    }
}
