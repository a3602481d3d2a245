#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate (target/server.p12) and a trust store that
# holds it (target/truststore.p12) for the test JVM; both are kept until `mvn clean`.
set -e
cd "$(dirname "$0")/.."
[ -f target/truststore.p12 ] && exit 0
mkdir -p target
rm -f target/server.p12 target/server.crt
keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=login.videoapp.example" \
  -ext "SAN=dns:login.videoapp.example,dns:api.videoapp.example,dns:localhost,ip:127.0.0.1" \
  -storetype PKCS12 -keystore target/server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore target/server.p12 -storepass changeit -file target/server.crt
keytool -importcert -noprompt -alias server -file target/server.crt \
  -storetype PKCS12 -keystore target/truststore.p12 -storepass changeit
