#!/bin/sh
# Run by Maven (generate-sources) after the AARs are copied into target/aar: puts every AAR's
# classes in target/classes, links src/main/res with every AAR's res through Debian's aapt into
# target/resources.ap_, writes the R class of the app and of each AAR package, and tells
# Robolectric where the linked resources are.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r/app $T/test-classes/com/android/tools
RES="-S src/main/res"
PKGS=""
for a in $T/aar/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "../$(basename "$a")")
    [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar" && rm -rf META-INF)
    if [ -d "$d/res" ]; then
        # aapt 1 wants <item type="id" name="x"/> where some AARs write <id name="x"/>.
        find "$d/res" -name 'values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        RES="$RES -S $d/res"
        PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
link() {
    aapt package -f -M src/main/AndroidManifest.xml $RES --auto-add-overlay -I $FW "$@" \
        2>&1 | grep -v "nothing matches overlay file" || true
}
rm -f $T/resources.ap_
link -F $T/resources.ap_ --custom-package com.solroza.wifipassword -J $T/generated-sources/r/app
[ -f $T/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
for p in $PKGS; do
    mkdir -p $T/generated-sources/r/$p
    link --custom-package $p -J $T/generated-sources/r/$p
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.solroza.wifipassword
PROPS
