#!/bin/bash
# Makes the stand-in server's self-signed key and certificate, for every host in ./hosts; the
# same file is the trust store of the runs that use the server.
set -e
out=$1
[ -f "$out" ] && exit 0
hosts=$(grep -v '^#' "$(dirname "$0")/hosts" | cut -d' ' -f2- | tr ' ' '\n' | grep . | sed 's/^/dns:/' | paste -sd,)
mkdir -p "$(dirname "$out")"
keytool -genkeypair -keystore "$out" -storetype PKCS12 -storepass standin -keypass standin \
    -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$hosts,ip:127.0.0.1" >/dev/null 2>&1
