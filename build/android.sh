#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (their classes onto the class paths) and runs
# Debian's aapt over the app's resources and the libraries' ones: R.java into target/android/gen and
# the resource apk that Robolectric loads into target/android/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/android/gen

unpack() { # unpack <aar> <classes dir>
    local aar=$1 out=$2 dir=$T/aars/x/$(basename "$1" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$OLDPWD/$aar")
    fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j")
    done
    rm -rf "$out/META-INF"
}
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-classes; done

APK=$T/android/resources.ap_
if [ -f $APK ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets -newer $APK 2>/dev/null)" ]; then
    exit 0
fi
args=(-S src/main/res)
packages=()
for aar in $T/aars/main/*.aar; do
    dir=$T/aars/x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/android/gen \
    --extra-packages "$extra" -F $APK
