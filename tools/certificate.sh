#!/usr/bin/env bash
# Build step (Maven's generate-test-resources): a self-signed certificate for the stand-in game server's https
# (target/tls/server.p12) and a trust store holding it for the test JVM (target/tls/truststore.p12).
set -e
dir=target/tls
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.app-server.example" -ext "SAN=dns:www.app-server.example,dns:www.gandul.ro,dns:cfr.ro,dns:localhost" \
    -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -noprompt -alias server -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
keytool -importcert -noprompt -alias server -file "$dir/server.cer" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass changeit
