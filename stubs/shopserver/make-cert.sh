#!/usr/bin/env bash
# Stands in for the shop's real TLS certificates: makes (if absent) TARGET_DIR/shop-keystore.p12, one key whose
# SANs cover every *.example host the app names (a "*." name matches one label only, so each parent domain is
# listed, plus the bare names), and exports its certificate into the trust store TARGET_DIR/shop-trust.p12 that the
# test JVM uses. Both PKCS12, password changeit.
# Usage: bash stubs/shopserver/make-cert.sh TARGET_DIR
set -euo pipefail
dir=${1:?usage: make-cert.sh TARGET_DIR}
mkdir -p "$dir"
ks="$dir/shop-keystore.p12"
trust="$dir/shop-trust.p12"
[ -f "$ks" ] && [ -f "$trust" ] && exit 0
rm -f "$ks" "$trust" "$dir/shop-cert.pem"
# every host the code names (run from the project root), and the parent domain of each
hosts=$(grep -rhoE 'https?://[a-z0-9.-]*\.example' src/main/java 2>/dev/null | sed -E 's#https?://##' | sort -u || true)
san="DNS:*.example,DNS:localhost,IP:127.0.0.1"
for h in $(printf '%s\n' $hosts shop.example mall.example store.example storefront.example | sed -E 's/^[^.]+\.([^.]+\.example)$/\1/' | sort -u); do
	case "$h" in *.*.example) san="$san,DNS:$h" ;; *) san="$san,DNS:$h,DNS:*.$h" ;; esac
done
keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=www.shop.example, O=Shop stand-in" -ext "SAN=$san" \
	-storetype PKCS12 -keystore "$ks" -storepass changeit -keypass changeit -noprompt
keytool -exportcert -rfc -alias shop -keystore "$ks" -storetype PKCS12 -storepass changeit -file "$dir/shop-cert.pem"
keytool -importcert -noprompt -alias shop -file "$dir/shop-cert.pem" \
	-storetype PKCS12 -keystore "$trust" -storepass changeit
