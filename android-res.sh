#!/bin/bash
# Unpacks the AARs that the pom copies to <build dir>/aars (classes into classes/, res and
# manifest into aar/<name>/), then makes every R class and resources.ap_ with one aapt call over
# the parts' res dirs and the AARs' res. $1: the build dir (target).
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/classes $T/aar $T/generated-sources/r
packages=com.transsion.pay.paysdk.manager:com.transsion.pay.paysdk.manager.common:com.transsion.pay.paysdk.account:com.transsion.pay.paynicornh5lib
args=()
for d in 00*/src/main/res; do [ -d "$d" ] && args+=(-S "$d"); done
for d in 00*/src/main/assets; do [ -d "$d" ] && args+=(-A "$d"); done
for a in $T/aars/*.aar; do
    o=$T/aar/$(basename "$a" .aar)
    if [ ! -d "$o" ]; then
        mkdir -p "$o"
        unzip -q -o "$a" -d "$o"
        [ ! -f "$o/classes.jar" ] || unzip -q -o "$o/classes.jar" -d $T/classes
    fi
    if [ -d "$o/res" ]; then
        args+=(-S "$o/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$o/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m -M AndroidManifest.xml --auto-add-overlay "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages"
