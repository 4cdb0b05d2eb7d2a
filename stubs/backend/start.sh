#!/usr/bin/env bash
# Starts the backend replacement (stubs/backend/server.py) in the background, first making its
# TLS certificate for 127.0.0.1 and the *.example names in stubs/hosts, and a trust store holding
# it for the test JVM (stubs/backend/tls/truststore.jks). Waits until it answers. Log: target/backend.log.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
mkdir -p "$here/tls" "$root/target"
if [ ! -f "$here/tls/cert.pem" ]; then
    san="IP:127.0.0.1,DNS:localhost$(awk '/^127/ && $2 != "localhost" {printf ",DNS:%s", $2}' "$root/stubs/hosts")"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
        -addext "subjectAltName=$san" \
        -keyout "$here/tls/key.pem" -out "$here/tls/cert.pem" 2>/dev/null
fi
rm -f "$here/tls/truststore.jks"
keytool -importcert -noprompt -alias backend -file "$here/tls/cert.pem" \
    -keystore "$here/tls/truststore.jks" -storepass changeit >/dev/null 2>&1
if ! curl -s -o /dev/null http://127.0.0.1:8380/; then
    nohup python3 "$here/server.py" > "$root/target/backend.log" 2>&1 &
    for _ in $(seq 1 50); do
        curl -s -o /dev/null http://127.0.0.1:8380/ && break
        sleep 0.2
    done
fi
curl -s -o /dev/null http://127.0.0.1:8380/ || { cat "$root/target/backend.log"; exit 1; }
echo "backend replacement running (log: target/backend.log)"
