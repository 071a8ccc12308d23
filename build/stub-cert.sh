#!/usr/bin/env bash
# Makes the stub server's self-signed certificate (names from the hosts file), the test JVM's trust store, and one
# hosts file per test fork N (hosts-N: the same names on 127.0.0.N, where that fork's stub server listens).
# Usage: stub-cert.sh <hosts file> <output dir>
set -euo pipefail
hosts=$1; out=$2
mkdir -p "$out"
for n in $(seq 1 16); do sed "s/^127\.0\.0\.1/127.0.0.$n/" "$hosts" > "$out/hosts-$n"; done
[ -f "$out/stub-truststore.p12" ] && [ "$out/stub-truststore.p12" -nt "$hosts" ] && exit 0
san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' "$hosts")
rm -f "$out/stub-keystore.p12" "$out/stub-truststore.p12" "$out/stub.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=${san}ip:127.0.0.1" \
    -keystore "$out/stub-keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null
keytool -exportcert -alias stub -keystore "$out/stub-keystore.p12" -storepass changeit -file "$out/stub.cer" >/dev/null
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/stub-truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null
