#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate (target/server.p12) and a trust store that
# holds it (target/truststore.p12) for the test JVM; both are kept until `mvn clean`.
# It also writes target/hosts: build/hosts with its addresses set to the one the server binds
# (the first argument, 127.0.0.1 by default).
set -e
cd "$(dirname "$0")/.."
mkdir -p target
sed "s/^127\.0\.0\.1 /${1:-127.0.0.1} /" build/hosts > target/hosts
[ -f target/truststore.p12 ] && exit 0
rm -f target/server.p12 target/server.crt
keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=login.videoapp.example" \
  -ext "SAN=dns:login.videoapp.example,dns:api.videoapp.example,dns:localhost,ip:127.0.0.1" \
  -storetype PKCS12 -keystore target/server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore target/server.p12 -storepass changeit -file target/server.crt
keytool -importcert -noprompt -alias server -file target/server.crt \
  -storetype PKCS12 -keystore target/truststore.p12 -storepass changeit
