#!/usr/bin/env bash
# Build step, run by Maven (exec-maven-plugin) before compiling: unpacks the AARs that
# maven-dependency-plugin copied to target/aar (target/aar-test for the tests), links their
# resources with the app's through Debian's aapt, compiles the libraries' R classes and writes
# the file through which Robolectric finds the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/r"
mkdir -p "$t/aar-x" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"

for aar in "$t"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    d=$t/aar-x/test-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    unzip -q -o "$d/classes.jar" -d "$t/test-classes"
done

res=() packages=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] || continue
    # aapt v1 does not know three forms that aapt2 writes into AAR values.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | sort -u | sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#' || true)
    mkdir -p "$d/res/values"
    printf '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' "$ids" > "$d/res/values/zz-ids.xml"
    res+=(-S "$d/res")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J "$t/r" -F "$t/resources.ap_"

# R.java of the app stays as written; the libraries' R classes are compiled here.
rm "$t/r/com/lordenor/mapp/R.java"
find "$t/r" -name R.java > "$t/r/sources.txt"
javac -nowarn -d "$t/classes" @"$t/r/sources.txt"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lordenor.mapp
EOF
