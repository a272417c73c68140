#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, compiles the app's and the libraries' resources
# with Debian's aapt, and writes the R classes of the libraries and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/gen"
mkdir -p "$T/aar/x" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets"

res_args=()
packages=()
for aar in "$T"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/x/$name"
    unzip -qo "$aar" -d "$dir"
    # Main libraries go with the app's classes, test-only ones with the tests'.
    out="$T/test-classes"
    [ -f "$T/aar/main/$name.aar" ] && out="$T/classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 knows neither aapt2's <id name=".."/> nor android:lStar (API 31).
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
            -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' \
            -e '/<attr name="android:lStar"/d' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res_args[@]}" \
    -J "$T/gen" --extra-packages "$extra" -F "$T/resources.ap_"
# The app's own R.java is committed and compiled with the sources.
rm -f "$T/gen/dev/jalterel/t/R.java"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/$T/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=dev.jalterel.t
PROPS
